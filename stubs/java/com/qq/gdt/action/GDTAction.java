/*
 * Stand-in for the GDT ad-action SDK: it sends nothing and logs what it would send.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init " + userActionSetId);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.i(TAG, "logAction " + actionType + " " + actionParam);
    }
}
