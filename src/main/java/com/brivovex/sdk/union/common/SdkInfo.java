/*
 * Holds the app key, pay sign, app id and the reporting id and name in one shared instance, which
 * initSdk fills from manifest meta-data. Until initSdk runs, the strings stay empty and the id
 * stays 0. Callers that may run earlier use the Context overloads, which read the meta-data on
 * every call.
 */
package com.brivovex.sdk.union.common;

import android.app.Activity;
import android.content.Context;

import com.norteria.sdkpubliclib.utils.Util;

/**
 * The app's SDK settings, read from the manifest's meta-data by initSdk.
 */
public class SdkInfo {

    private static final SdkInfo instance = new SdkInfo();

    private String appKey = "";
    private String paySign = "";
    private String yAppid = "";
    private int toutiaoAid;
    private String toutiaoName = "";

    public static SdkInfo getInstance() {
        return instance;
    }

    public void initSdk(Activity activity) {
        appKey = Util.getMetaData(activity, "YW_APPKEY");
        paySign = Util.getMetaData(activity, "YW_PAYSIGN");
        yAppid = Util.getMetaData(activity, "Y_APPID");
        toutiaoName = Util.getMetaData(activity, "TT_NAME");
        try {
            // A TT_ID that is absent or not a whole number, such as "12a", sets the id to 0
            // instead of failing init; Integer.parseInt throws NumberFormatException for null as
            // well.
            toutiaoAid = Integer.parseInt(Util.getMetaData(activity, "TT_ID"));
        } catch (NumberFormatException e) {
            toutiaoAid = 0;
        }
    }

    public String getAppKey() {
        return appKey;
    }

    /** Read straight from the meta-data, so it works before initSdk. */
    public String getAppKey(Context context) {
        return Util.getMetaData(context, "YW_APPKEY");
    }

    public String getPaySign() {
        return paySign;
    }

    /**
     * Returns the same value as getPaySign, so UserAction signs its requests with the YW_PAYSIGN
     * setting.
     */
    public String getJhSign() {
        return paySign;
    }

    public String getYAppid() {
        return yAppid;
    }

    public int getToutiaoAid() {
        return toutiaoAid;
    }

    public String getToutiaoName() {
        return toutiaoName;
    }

    /** The YSDK_STATUS meta-data setting; 2 means the YYB channel, 0 when unset. */
    public int getYsdkStatus(Context context) {
        try {
            return Integer.parseInt(Util.getMetaData(context, "YSDK_STATUS"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
