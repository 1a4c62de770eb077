/*
 * Requests Android runtime permissions from a fragment and passes each result on to callbacks.
 * requestMyPermissions stores the callback and picks a random request code. On API 23 and later it
 * then asks the system. A PermissionOnTimeCallback is also kept in a map under that code. When
 * results arrive, the mapped callback for that code gets the raw arrays first and is then removed.
 * After that, the most recently stored callback is told, for each permission, whether it was
 * granted, denied, or denied with no rationale to show.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class PermissionFragmentForapp extends Fragment {

    private PermissionCallBack permissionCallBack;

    /**
     * Maps each request code to the callback that wants the raw result arrays.
     */
    private HashMap<Integer, PermissionOnTimeCallback> callBacks = new HashMap<>();

    public static PermissionFragmentForapp newInstance() {
        return new PermissionFragmentForapp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void requestMyPermissions(@NonNull String[] permissions, PermissionCallBack permissionCallBack) {
        // Only one plain callback is held. If a second request starts before the first result
        // arrives, the first request's per-permission outcomes go to the new callback.
        this.permissionCallBack = permissionCallBack;
        Random random = new Random();
        // Yields a code from 0 to 254. If two pending requests draw the same code, the later put
        // replaces the earlier map entry.
        int requestCode = random.nextInt(0xFF);//255
        if (permissionCallBack instanceof PermissionOnTimeCallback) {
            callBacks.put(requestCode, (PermissionOnTimeCallback) permissionCallBack);
        }
        // Below API 23 nothing is requested, so no result ever arrives and a mapped callback stays
        // in the map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("wzc", "requestCode = " + requestCode + "permissions = " + Arrays.toString(permissions) + "grantResults = " + Arrays.toString(grantResults));
        // Auto-unboxing makes Integer == int compare values, so the matching code is found.
        for (Integer integer : callBacks.keySet()) {
            if (integer == requestCode) {
                PermissionOnTimeCallback permissionOnTimeCallback = callBacks.get(requestCode);
                if (permissionOnTimeCallback != null)
                    permissionOnTimeCallback.onRequestPermissionsResult(permissions, grantResults);
            }
        }
        // Removing the entry after dispatch means each mapped callback receives at most one
        // result.
        callBacks.remove(requestCode);
        for (int i = 0, length = grantResults.length; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                //同意了权限
                if (permissionCallBack != null)
                    permissionCallBack.accept(permissions[i]);
            } else {
                // A denial is reported only on API 23 and later. alwaysReject is used when the
                // system would show no rationale, as after "don't ask again"; otherwise reject is
                // used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        //彻底拒绝权限
                        if (permissionCallBack != null)
                            permissionCallBack.alwaysReject(permissions[i]);
                    } else {
                        //拒绝权限
                        if (permissionCallBack != null)
                            permissionCallBack.reject(permissions[i]);
                    }
                }
            }
        }

    }
}
