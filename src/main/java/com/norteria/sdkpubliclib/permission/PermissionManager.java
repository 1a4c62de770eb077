/*
 * Requests one runtime permission at a time through a headless fragment, found or added under a
 * fixed tag on the activity and reused by later calls.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Asks for runtime permissions through a PermissionFragmentForapp added to the activity, so the
 * results come back to the callback.
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "PermissionFragmentForapp";
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void requestPermissions(Activity activity, String permission, PermissionCallBack callBack) {
        FragmentManager manager = activity.getFragmentManager();
        PermissionFragmentForapp fragment = (PermissionFragmentForapp) manager.findFragmentByTag(FRAGMENT_TAG);
        // Looking the fragment up by tag first lets repeated requests on one activity share it
        // instead of stacking new ones.
        if (fragment == null) {
            fragment = PermissionFragmentForapp.newInstance();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            // Runs the commit now, so the fragment is attached before it asks for the permission.
            manager.executePendingTransactions();
        }
        fragment.requestMyPermissions(new String[]{permission}, callBack);
    }
}
