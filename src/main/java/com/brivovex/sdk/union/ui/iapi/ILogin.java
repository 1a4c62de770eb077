package com.brivovex.sdk.union.ui.iapi;

/**
 * The SDK page that JavaInterface answers through.
 */
public interface ILogin {

    /** Runs the script in the page. */
    void loadJs(String url);

    /** Takes a login result from the page. */
    void handleMessage(String str);

    void payFinish();
}
