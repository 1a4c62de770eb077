/*
 * Stand-in for the device-identifier (OAID) service library's loader, which this machine lacks.
 * Its entry point loads nothing; MdidSdkHelper answers for the service.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public final class JLibrary {

    public static void InitEntry(Context context) {
        Log.d("JLibrary", "no device-identifier service on this device");
    }
}
