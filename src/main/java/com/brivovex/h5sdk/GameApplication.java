/*
 * Runs at process start to prepare OAID support, set up the X5 web engine, optionally start the
 * third-party SDK, and wire the CPS reporting SDK before starting it. The third-party branch
 * depends on a status value from SdkInfo and a switch from SDKManager. The CPS steps run in a
 * fixed order: channel params, then the OAID listener, then init. The application context is kept
 * in a static field for code that has no context of its own.
 */
package com.brivovex.h5sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.smtt.sdk.QbSdk;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;

import java.util.HashMap;

public class GameApplication extends Application {

    /**
     * Application context, set in onCreate; getmContext returns null before that has run.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);
        // A failure while preparing OAID is only logged, so the rest of startup still runs.
        try{
            JLibrary.InitEntry(this);//OAID需要
            DeviceInfo.getInstance(this).getOAID();
        }catch (Exception e){
            e.printStackTrace();
        }

        //第三方SDK初始化
        mContext = getApplicationContext();

        HashMap<String, Object> map = new HashMap<>();
        // These settings are handed over before initX5Environment starts the engine.
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        // The null callback means the engine's init result is not observed here.
        QbSdk.initX5Environment(this, null);
        // Value 2 selects setYYBSDK; any other value selects setISThirPartySDK. Both paths then
        // call init.
        int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(this);
        // Returns the switch stored by an earlier launch, or true on a first run, and only
        // schedules a refresh, so a server change takes effect on the next launch.
        if (SDKManager.getInstance().getSdkStatus(this)) {
            //ysdkStatus=2的时候，才为应用宝渠道
            if (ysdkStatus == 2) {
                ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                ThirdPartySDKImpl.getInstance().init(this);
            } else {
                ThirdPartySDKImpl.getInstance().setISThirPartySDK(true);
                ThirdPartySDKImpl.getInstance().init(this);
            }
        }

        //获取渠道
        final String channel = WalleChannelReader.getChannel(this,"debug");
        // The channel comes from Walle, which gives "debug" when no channel was written into the
        // APK.
        CPSBean params = new CPSBean();
        params.setChannelId(channel);
        //注意：一定要在init前回调
        CpsSDKPlugin.getCpsSDK().applicationInitParams(params);

        // 获取deviceID sdk
        Log.d("YW_H5_GameApplication", "jh_channel: "+channel);
        // The CPS SDK asks for the OAID through this callback. DeviceInfo's device id, status,
        // OAID and error are passed in DeviceIdCallBack's order (oaid, isSupported, msa, info).
        CpsSDKPlugin.getCpsSDK().initOaid(getApplicationContext(), new CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack>() {
            @Override
            public void oaid(final CPSSDKInterface.DeviceIdCallBack stringOaidCallback) {
                // Each OAID request from the CPS SDK starts a new DeviceInfo lookup, and the CPS
                // callback is answered from inside that listener.
                DeviceInfo.getInstance(getApplicationContext()).getDeviceId(new DeviceInfo.DeviceIdGetListener() {
                    @Override
                    public void result(String deviceId, boolean status, String error, String oaid) {
                        stringOaidCallback.oaid(deviceId, status, oaid, error);
                        Log.d("YW_H5_GameApplication:", deviceId + " & " + error);
                    }
                });
            }
        });

        // 启动广告上报sdk
        CpsSDKPlugin.getCpsSDK().init(this);
    }

    /**
     * Returns the context stored in onCreate, or null if called before it.
     */
    public static Context getmContext() {
        return mContext;
    }

}
