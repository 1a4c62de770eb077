/*
 * Lets subclasses take the whole permission result in one call with the raw arrays, while the
 * three per-permission methods stay empty unless overridden.
 */
package com.norteria.sdkpubliclib.permission;

import android.support.annotation.NonNull;

public abstract class PermissionOnTimeCallback implements PermissionCallBack{

    @Override
    public void accept(String permission) {

    }

    @Override
    public void reject(String permission) {

    }

    @Override
    public void alwaysReject(String permission) {

    }

    /**
     * 针对权限申请后进行逻辑处理
     * @param permissions
     * @param grantResults
     */
    public abstract void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults);
}
