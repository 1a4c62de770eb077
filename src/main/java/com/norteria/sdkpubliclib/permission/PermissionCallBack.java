/*
 * Receives per-permission outcomes: granted, denied, or denied for good.
 */
package com.norteria.sdkpubliclib.permission;

public interface PermissionCallBack {

    void accept(String permission);

    void reject(String permission);

    void alwaysReject(String permission);

}
