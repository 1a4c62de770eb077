/*
 * Shows a payment page in a JS-bridge web view, loading the URL passed in the launching intent,
 * and closes itself when the page calls the "notifyCheckOrder" bridge handler. A static field
 * exposes the live instance. Every IPageLoader and ILogin callback is empty, and the upload
 * getters return null.
 */
package com.brivovex.h5sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.smtt.sdk.ValueCallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.jsbrdige.BridgeHandler;
import com.brivovex.sdk.union.jsbrdige.CallBackFunction;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

public class WebNowPayActivity extends Activity implements IPageLoader, ILogin {
	/**
	 * Key under which the launching intent's extras carry the page URL.
	 */
	public static final String PARAM_URL = "";

	private JsWebviewBase webViewBase;
	public static WebNowPayActivity activity;
	private String url;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webViewBase = new JsWebviewBase(this);
		webViewBase.initClient(this);
		webViewBase.setPageLoader(this);
		// On API 11 to 16 the three built-in JavaScript interfaces are removed before any page
		// loads; a failure here is logged and loading continues.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
			try {
				webViewBase.removeJavascriptInterface("searchBoxJavaBridge_");
				webViewBase.removeJavascriptInterface("accessibility");
				webViewBase.removeJavascriptInterface("accessibilityTraversal");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The URL is loaded before the view becomes the content and before the bridge handler is
		// registered.
		this.url = getIntent().getExtras().getString(PARAM_URL);
		webViewBase.loadUrl(url);
		setContentView(webViewBase);
		Log.i("webview:" + url);
		// The static field points to the most recently created instance, until it is destroyed.
		activity = this;
		initBridgeWebview();
	}

	@Override
	protected void onDestroy() {
		// The static reference is cleared only while it still points to this instance, so
		// destroying an older page leaves a newer one reachable.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化桥接webview
	 */
	private void initBridgeWebview() {
		// The handler ignores data and never calls function; the call only finishes this activity.
		webViewBase.registerHandler("notifyCheckOrder", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Log.d("notifyCheckOrder，关闭now支付页面");
				WebNowPayActivity.this.finish();
			}
		});
	}

	@Override
	public void setUploadMessage(ValueCallback<Uri> message) {
	}

	@Override
	public ValueCallback<Uri> getUploadMessage() {
		// No file-upload callback is kept, so the getter always returns null.
		return null;
	}

	@Override
	public void setUploadMessageAboveL(ValueCallback<Uri[]> message) {
	}

	@Override
	public ValueCallback<Uri[]> getUploadMessageAboveL() {
		return null;
	}

	@Override
	public void payFinish() {
	}

	@Override
	public void onProgressChanged(int newProgress) {
	}

	@Override
	public void onPageFinished() {
	}

	@Override
	public void handleMessage(String str) {
	}

	@Override
	public void loadJs(String url) {
	}
}
