/*
 * Stand-in for the Toutiao (ByteDance) reporting SDK: it reports nothing and logs what it would
 * report.
 */
package com.bytedance.applog;

import android.util.Log;

public class TTSDK {

    private static final String TAG = "TTSDK";

    public void register(String method, boolean success) {
        Log.i(TAG, "register " + method + " " + success);
    }

    public void login(String method, boolean success) {
        Log.i(TAG, "login " + method + " " + success);
    }

    public void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
