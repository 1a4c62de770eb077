/*
 * init receives the game's Activity and a callback for its result.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;

import com.norteria.sdkpubliclib.isdk.ICallback;

public interface IUnionSDK {

    void init(Activity context, ICallback callback);
}
