/*
 * Stand-in for the third-party channel login and pay SDK (YYB and others): it keeps the flags it
 * is given and logs each call; there is no channel service to reach here.
 */
package com.norteria.initsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.norteria.sdkpubliclib.isdk.ICallback;

public class ThirdPartySDKImpl {

    private static final String TAG = "ThirdPartySDK";
    private static final ThirdPartySDKImpl instance = new ThirdPartySDKImpl();

    private boolean yybSDK;
    private boolean thirdPartySDK;

    public static ThirdPartySDKImpl getInstance() {
        return instance;
    }

    public void setYYBSDK(boolean yybSDK) {
        this.yybSDK = yybSDK;
    }

    public void setISThirPartySDK(boolean thirdPartySDK) {
        this.thirdPartySDK = thirdPartySDK;
    }

    public void init(Application application) {
        Log.i(TAG, "init yyb=" + yybSDK + " thirdParty=" + thirdPartySDK);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void initYSDK(Activity activity, ICallback callback) {
        Log.i(TAG, "initYSDK");
    }

    public void gameInit(Activity activity, ICallback callback) {
        Log.i(TAG, "gameInit");
    }
}
