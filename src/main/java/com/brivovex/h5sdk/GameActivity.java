/*
 * Runs the game as a web page. The parent WebViewActivity builds the bridge webview and loads the
 * URL that this class reads from the GAME_URL meta-data rather than from an intent extra. onCreate
 * then initialises UnionSDK and the CPS SDK with this Activity.
 */
package com.brivovex.h5sdk;

import android.os.Bundle;
import android.util.Log;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.ui.webview.WebViewActivity;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Util;

import org.json.JSONObject;

/**
 * The launcher: inits the SDK and the CPS SDK, and shows the game page (meta-data GAME_URL) in the
 * SDK's bridge page.
 */
public class GameActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This init runs after super.onCreate has already started loading the page, so the page
        // may start before the init callback arrives.
        UnionSDK.getInstance().init(this, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i("YW_H5_GameActivity", "sdk init: " + retCode + " " + data);
            }
        });
        CpsSDKPlugin.getCpsSDK().initAct(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CpsSDKPlugin.getCpsSDK().onResume(this);
    }

    @Override
    protected String getPageUrl() {
        return Util.getMetaData(this, "GAME_URL");
    }
}
