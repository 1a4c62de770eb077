/*
 * JsWebviewBase's clients forward page progress, load completion and file-chooser callbacks here.
 * The setters store the pending chooser callback, in either its single-Uri or its Uri-array form,
 * and the getters return it.
 */
package com.brivovex.sdk.union.ui.iapi;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Receives the page's loading and file-chooser callbacks.
 */
public interface IPageLoader {

    void setUploadMessage(ValueCallback<Uri> message);

    ValueCallback<Uri> getUploadMessage();

    void setUploadMessageAboveL(ValueCallback<Uri[]> message);

    ValueCallback<Uri[]> getUploadMessageAboveL();

    void onProgressChanged(int newProgress);

    void onPageFinished();
}
