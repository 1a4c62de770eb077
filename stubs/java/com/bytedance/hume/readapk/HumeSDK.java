/*
 * Stand-in for the ad-attribution channel service: it has no channel here.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
