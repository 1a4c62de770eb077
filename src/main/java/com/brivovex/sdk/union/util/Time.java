package com.brivovex.sdk.union.util;

public class Time {

    /** Seconds since the epoch, as text. */
    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
