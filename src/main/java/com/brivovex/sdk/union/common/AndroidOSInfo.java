/*
 * Reads device and OS facts from the platform: the IMEI behind a permission check, the Android
 * release and SDK level, whether the screen is large, the SIM operator, the model and the Android
 * ID. All methods are static and keep no state.
 */
package com.brivovex.sdk.union.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AndroidOSInfo {

    /** Without READ_PHONE_STATE, or where the system keeps it back, the IMEI reads "NoGet". */
    public static final String NO_IMEI = "NoGet";

    public static String getIMEI(Context context) {
        // -1 selects the default slot, because the slot overload treats any negative value that
        // way.
        return getIMEI(context, -1);
    }

    /** The IMEI of the slot, or of the default slot when slot is negative. */
    static String getIMEI(Context context, int slot) {
        try {
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return NO_IMEI;
            }
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists only from API 26, so older systems fall back to the no-argument
            // getDeviceId, which ignores slot.
            String imei = Build.VERSION.SDK_INT < 26 ? telephony.getDeviceId()
                    : slot < 0 ? telephony.getImei() : telephony.getImei(slot);
            return TextUtils.isEmpty(imei) ? NO_IMEI : imei;
        } catch (SecurityException e) {
            return NO_IMEI;
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isPad(Context context) {
        // The mask keeps only the size-class bits, so a LARGE (3) or XLARGE (4) screen counts as a
        // pad, while SMALL and NORMAL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getSimOperatorName();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
