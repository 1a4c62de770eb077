package com.brivovex.sdk.union.common;

import org.json.JSONObject;

/**
 * What the third-party reporting SDKs were set up with.
 */
public class ThirdSdkInfo {

    /** Toutiao reporting: on once TT_ID and TT_NAME are set; its price rule comes from the server. */
    public static class TTinfo {
        private static boolean tt;
        private static int appId;
        private static String name;
        private static JSONObject rule;

        public static void setTT(boolean on) {
            tt = on;
        }

        public static void setInit(int id, String appName) {
            appId = id;
            name = appName;
        }

        public static void setRule(JSONObject priceRule) {
            rule = priceRule;
        }

        public static boolean isTtUp() {
            return tt;
        }
    }
}
