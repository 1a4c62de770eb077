/*
 * Hosts one JsWebviewBase as the whole content view. It wires the webview to this Activity as page
 * loader and, through a JavaInterface, as login, quit and payment receiver, then loads the URL
 * from getPageUrl. Subclasses such as GameActivity override getPageUrl to choose the page. loadJs
 * and back2LastPage touch the webview, so they move onto the UI thread first.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.pay.WebPayStandIn;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK web page, with the JavaInterface registered as "android". The URL comes in the
 * PARAM_URL extra.
 */
public class WebViewActivity extends Activity implements IPageLoader, ILogin, JavaInterface.QuitInterface {

    public static final String PARAM_URL = "PARAM_URL";

    protected JsWebviewBase webViewBase;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewBase = new JsWebviewBase(this);
        // The client and the page loader are set before loadUrl below, so request interception and
        // progress callbacks cover the first load.
        webViewBase.initClient(this);
        webViewBase.setPageLoader(this);
        JavaInterface javaInterface = new JavaInterface();
        javaInterface.setILogin(this);
        javaInterface.setQuitInterface(this);
        javaInterface.setWebPayInterface(new WebPayStandIn());
        javaInterface.setPage(webViewBase);
        // An interface added with addJavascriptInterface is visible to pages loaded afterwards, so
        // this must come before loadUrl.
        webViewBase.addJavascriptInterface(javaInterface, JavaInterface.INTERFACE_NAME);
        setContentView(webViewBase);
        String url = getPageUrl();
        Log.i("webview:" + url);
        webViewBase.loadUrl(url);
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra(PARAM_URL);
    }

    @Override
    public void loadJs(final String js) {
        // Calls from page script arrive on a thread other than the main one, and
        // evaluateJavascript must run on the main thread.
        runOnUiThread(() -> webViewBase.evaluateJavascript(js, null));
    }

    /** A login result from the page, {"user_name", "password"}: that user becomes current. */
    @Override
    public void handleMessage(String str) {
        try {
            JSONObject result = new JSONObject(str);
            String password = result.optString("password");
            // The UserInfo keeps the MD5 from generatePassword; a missing key reads as an empty
            // string through optString.
            UserInfo userInfo = new UserInfo(result.optString("user_name"), UserAction.getInstance().generatePassword(password));
            UserManager.getInstance().storeUserInfo(this, userInfo, password);
        } catch (JSONException e) {
            Log.e("login message not readable: " + e.getMessage());
        }
    }

    @Override
    public void payFinish() {
        finish();
    }

    @Override
    public void onQuit() {
        finish();
    }

    @Override
    public void back2Game() {
        finish();
    }

    @Override
    public void back2LastPage() {
        runOnUiThread(() -> {
            // Walks back through the webview's history first and closes the Activity only when
            // there is no earlier page.
            if (webViewBase.canGoBack()) {
                webViewBase.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> message) {
        uploadMessage = message;
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setUploadMessageAboveL(ValueCallback<Uri[]> message) {
        uploadMessageAboveL = message;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    /**
     * Does nothing here; a subclass can override it to react to loading progress.
     */
    @Override
    public void onProgressChanged(int newProgress) {
    }

    @Override
    public void onPageFinished() {
    }
}
