package com.norteria.sdkpubliclib.api;

/**
 * The SDK server's endpoints. URL_INTERFACE comes from the "sdk.server" system property; by
 * default it is the stub server on this machine's loopback.
 */
public class COMMON_URL {

    public static final String URL_INTERFACE = System.getProperty("sdk.server", "http://127.0.0.1:18080");

    /** Pay ways and third-party libs of the app (ret/content.thirdLibs). */
    public static final String SHOW_STATUS = URL_INTERFACE + "/api/show_status";
    /** Third-party SDK status; the caller appends "/" + appkey. */
    public static final String THIRD_SDK_STATUS = URL_INTERFACE + "/api/third_sdk_status";
    public static final String EXIT_NOTICE = URL_INTERFACE + "/api/exit_notice";
    /** GDT ad log reports (code/msg). */
    public static final String AD_URL = URL_INTERFACE + "/api/ad_log";
    /** GDT order count (code/msg). */
    public static final String AD_PAYNUM = URL_INTERFACE + "/api/ad_paynum";
    /** CPS SDK reports (ret/content). */
    public static final String SDK_REPORT = URL_INTERFACE + "/api/sdk_report";
    public static final String SMS_CODE = URL_INTERFACE + "/api/sms_code";
    public static final String BIND_TEL = URL_INTERFACE + "/api/bind_tel";
    public static final String RESET_PASSWORD = URL_INTERFACE + "/api/reset_password";
}
