package com.brivovex.sdk.union.jsbrdige;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.util.PreloadUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's bridge webview. The page calls a registered handler by name with
 * JsBridge.callHandler(name, data, callbackId); the handler's answer comes back to the page as
 * onBridgeAnswer(callbackId, answer), when the page defines that function.
 */
public class JsWebviewBase extends WebView {

    public static final String BRIDGE_NAME = "JsBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPageLoader pageLoader;
    private volatile String pageUrl;

    public JsWebviewBase(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, BRIDGE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void loadUrl(String url) {
        pageUrl = url;
        super.loadUrl(url);
    }

    /** The URL of the page shown or starting to load; bridge calls may read it from any thread. */
    public String getPageUrl() {
        return pageUrl;
    }

    /** Called by the page; the handler runs on the main thread. */
    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        mainHandler.post(() -> {
            BridgeHandler handler = handlers.get(name);
            if (handler == null) {
                Log.e("no bridge handler: " + name);
                return;
            }
            handler.handler(data, answer -> evaluateJavascript("window.onBridgeAnswer && onBridgeAnswer("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
        });
    }

    /**
     * Serves the preloaded assets (PreloadUtils) in place of their requests, and hands the page's
     * loading and file-chooser callbacks to the page loader.
     */
    public void initClient(Activity activity) {
        PreloadUtils.InitContent(activity);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = PreloadUtils.CreateResponse(url);
                return response != null ? response : super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageLoader != null) {
                    pageLoader.onPageFinished();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pageLoader != null) {
                    pageLoader.onProgressChanged(newProgress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> message, String acceptType, String capture) {
                if (pageLoader != null) {
                    pageLoader.setUploadMessage(message);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> message, FileChooserParams params) {
                if (pageLoader == null) {
                    return false;
                }
                pageLoader.setUploadMessageAboveL(message);
                return true;
            }
        });
    }
}
