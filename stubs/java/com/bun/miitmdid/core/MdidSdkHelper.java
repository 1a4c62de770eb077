/*
 * Stand-in for the device-identifier (OAID) service library's helper, which this machine lacks.
 * With no service on the device it answers as the library does there: not supported, with the
 * "device not supported" result code.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public final class MdidSdkHelper {

    /** The library's result code for a device without the service. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
