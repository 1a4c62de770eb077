/*
 * Carries a bridge handler's answer string back to the calling page.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface CallBackFunction {

    void onCallBack(String data);
}
