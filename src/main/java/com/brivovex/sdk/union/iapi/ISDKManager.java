/*
 * Getters for the app key, pay sign and channel id that a manager holds.
 */
package com.brivovex.sdk.union.iapi;

public interface ISDKManager {

    String getAppKey();

    String getPaySign();

    String getChannelId();
}
