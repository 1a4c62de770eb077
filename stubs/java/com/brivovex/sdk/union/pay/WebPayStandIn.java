/*
 * Billing stand-in for JavaInterface.WebPayInterface: there is no pay service here. It logs what
 * the page gives it and answers every payment as unpaid.
 */
package com.brivovex.sdk.union.pay;

import android.util.Log;

import com.brivovex.sdk.union.ui.webview.JavaInterface;

public class WebPayStandIn implements JavaInterface.WebPayInterface {

    private static final String TAG = "WebPayStandIn";

    @Override
    public void invokePay(int type, String params) {
        Log.i(TAG, "invokePay type=" + type + " params=" + params + ": unpaid, no pay service");
    }

    @Override
    public void showPayQuitDialog() {
        Log.i(TAG, "showPayQuitDialog");
    }

    @Override
    public void onPayResult(int resultCode) {
        Log.i(TAG, "onPayResult " + resultCode);
    }
}
