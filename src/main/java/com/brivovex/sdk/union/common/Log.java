/*
 * Wraps android.util.Log so that every message sent through these methods carries TAG.
 */
package com.brivovex.sdk.union.common;

/**
 * The SDK's log, under one tag.
 */
public class Log {

    public static final String TAG = "UnionSDK";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
