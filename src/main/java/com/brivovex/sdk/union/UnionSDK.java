package com.brivovex.sdk.union;

import android.app.Activity;

import com.bytedance.applog.TTSDK;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * The game's entry to the SDK: init remembers the game's Activity and hands on to SDKManager.
 */
public class UnionSDK implements IUnionSDK {

    private static final UnionSDK instance = new UnionSDK();

    private final TTSDK ttSDK = new TTSDK();
    private Activity initContext;

    public static UnionSDK getInstance() {
        return instance;
    }

    @Override
    public void init(Activity context, ICallback callback) {
        initContext = context;
        SDKManager.getInstance().init(context, callback);
    }

    /** The Activity given to init, null before it. */
    public Activity getInitContext() {
        return initContext;
    }

    public TTSDK getTTSDK() {
        return ttSDK;
    }
}
