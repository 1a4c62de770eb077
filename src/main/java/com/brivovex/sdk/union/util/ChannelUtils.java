/*
 * Saves a channel id in the shared BasePreference store under Channel_ID and reads it back.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.utils.BasePreference;

/**
 * Keeps the channel found once, for launches where the APK tells none.
 */
public class ChannelUtils {

    private static final String CHANNEL_KEY = "Channel_ID";

    public static void saveChannelBySharedPreferences(Context context, String channel) {
        new BasePreference(context).setString(CHANNEL_KEY, channel);
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = new BasePreference(context).getString(CHANNEL_KEY);
        // An unset or empty stored value falls back to defaultChannel; if nothing has been saved
        // yet, the caller's default is returned.
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }
}
