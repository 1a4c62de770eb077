/*
 * Singleton that initializes the union SDK once per process from the first Activity, then answers
 * app, device and channel queries by delegating to SdkInfo, DeviceInfo, ApkInfo and AndroidOSInfo.
 * init stores the Activity and device helper in static fields that several getters read, so those
 * getters need init to have run first. init also starts three background requests. The first saves
 * pay-way settings to "toutiao" preferences. The second refreshes the third-party SDK switch for
 * the next launch. The third saves exit-dialog content to "NorteriaConfig" and writes its image
 * into app files.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.WalleChannelReader;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements ISDKManager, IUnionSDK {
    private static SDKManager ourInstance = new SDKManager();
    /**
     * Activity from the first init call; a non-null value marks init as done, and getChannelId,
     * getApkVersion and getExtraInfo read it.
     */
    private static Activity context;
    private static DeviceInfo deviceInfo;
    /**
     * Cached channel; once it holds a non-empty value other than "debug", getChannelId keeps it
     * unless the Hume branch replaces it.
     */
    private String market;
    private final static String XML_yw_CHANNEL = "Channel_ID";
    private static SdkInfo sdkInfo;
    private static final String SDK_VERSION = "3.4.1";
    private final static String XML_yw_APP_KEY = "YW_APPKEY";
    private final static String XML_yw_PAY_SIGN = "YW_PAYSIGN";
    private final static String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
    private static String APP_ID = "app_id";
    private static String TIME = "time";
    private static String REYUN_SIGN = "sign";
    private final static String XML_TT_NAME = "TT_NAME";
    private final static String XML_TT_ID = "TT_ID";
    /**
     * Opened in init; initPayway's response callback writes through it.
     */
    private SharedPreferences sharedPreferences;
    private static final String CHANNEL_ID_FILE_NAME = "channel_id.dat";
    private static final String CHANNEL_UNSET_DEFAULT_PREFIX = "UNSET";
    private static String channelId;
    private static String TAG = "YOUYUN";


    public static SDKManager getInstance() {
        return ourInstance;
    }

    @Override
    public void init(Activity context, ICallback callback) {
        if (SDKManager.context == null) {
            Log.i("union sdk init");
            Log.i("version: " + getSdkVersion());

            // A long toast names the interface environment when the URL holds either marker; any
            // other URL shows nothing.
            if (COMMON_URL.URL_INTERFACE.contains("921game")) {
                Toast.makeText(context, "现在使用的是预发接口", Toast.LENGTH_LONG).show();
            } else if (COMMON_URL.URL_INTERFACE.contains("192.168.")) {
                Toast.makeText(context, "现在使用的是测试接口", Toast.LENGTH_LONG).show();
            }

            // Stored before the rest of setup; this is what later calls check to skip init.
            SDKManager.context = context;
            SdkInfo.getInstance().initSdk(context);
            sdkInfo = SdkInfo.getInstance();
            deviceInfo = DeviceInfo.getInstance(context);
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            dbOpenHelper.getWritableDatabase();

            // This must be opened before initPayway, because that request's callback writes to
            // these preferences.
            sharedPreferences = context.getSharedPreferences("toutiao", Context.MODE_PRIVATE);

            try {
                context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String tt_id = Util.getMetaData(context, XML_TT_ID);
                String tt_name = Util.getMetaData(context, XML_TT_NAME);
                // TT info is set only when both meta-data values are present and not blank; TT_ID
                // must hold a decimal integer for Integer.valueOf.
                if (tt_id != null && tt_name != null && !tt_id.trim().isEmpty() && !tt_name.trim().isEmpty()) {
                    Log.d("======头条初始化");
                    ThirdSdkInfo.TTinfo.setTT(true);
                    ThirdSdkInfo.TTinfo.setInit(Integer.valueOf(tt_id), tt_name);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            initPayway();

            // A ysdkStatus of 2 runs onCreate, onNewIntent with the current intent, and initYSDK;
            // any other value runs gameInit. Both paths receive callback, and neither runs when
            // the stored switch is false.
            int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(context);
            boolean sdkStatus = getSdkStatus(context);
            // The empty user_id fetches exit content before any user is known.
            getExitNotice(context,"");

            if (sdkStatus) {
                //ysdkStatus=2的时候，才为应用宝渠道
                if (ysdkStatus == 2) {
                    ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                    ThirdPartySDKImpl.getInstance().onCreate(context);
                    ThirdPartySDKImpl.getInstance().onNewIntent(context, context.getIntent());
                    ThirdPartySDKImpl.getInstance().initYSDK(context, callback);
                } else {
                    ThirdPartySDKImpl.getInstance().gameInit(context, callback);
                }

            }

            // Sent with code 64 and an empty JSON object once the requests have started, without
            // waiting for their answers.
            if (callback != null) {
                callback.onFinished(64, new JSONObject());
            }
        } else {
            Log.d("SDKManager init 不重复初始化");
        }
    }

    private void initPayway() {
        // Posts the app key and game version; the answer only updates preferences and TT rules.
        OkHttpUtils.post().url(COMMON_URL.SHOW_STATUS)
                .addParams("jh_app_id", getAppKey())
                .addParams("game_version", getApkVersion())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.e("error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("wxpay invoke:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A ret other than 1 leaves the stored values unchanged.
                    int ret = json.optInt("ret");
                    if (ret == 1) {
                        JSONObject content = json.getJSONObject("content");
                        JSONArray jsonArray = content.getJSONArray("thirdLibs");
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // An entry without "libs" makes getInt throw, ending the loop through
                            // the JSONException catch. Every entry whose libs is 1 writes the same
                            // keys, so the last such entry wins.
                            int isOpen = object.getInt("libs");
                            if (isOpen == 1) {
                                editor.putString("bundle_name", object.optString("bundle_name"));
                                editor.putString("libs", object.optString("libs"));
                                editor.putString("price_scope", object.optString("price_scope"));
                                editor.putString("sdk_unique_id", object.optString("sdk_unique_id"));
                                editor.apply();
                                try {
                                    // price_scope is parsed as a JSON object for the TT rules; a
                                    // parse failure is ignored and the strings stay saved.
                                    ThirdSdkInfo.TTinfo.setRule(new JSONObject(object.optString("price_scope")));
                                }catch (Exception e){

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    public String getAppKey(Context context) {
        return SdkInfo.getInstance().getAppKey(context);
    }

    public String getYAppid() {
        return SdkInfo.getInstance().getYAppid();
    }


    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    /**
     * When USE_TT_CHANNEL is "true", a Hume channel "a_b" becomes "b#null#a" and is saved through
     * ChannelUtils; for example, "abc_123" gives "123#null#abc". Values that do not split into
     * exactly two parts are ignored.
     */
    @Override
    public String getChannelId() {
        try {
            String useTtChannel = Util.getMetaData(context, "USE_TT_CHANNEL");
            if (useTtChannel.equals("true")) {
                //慧姆渠道
                String ttchannel = HumeSDK.getChannel(context);
                android.util.Log.i(TAG, "getChannelId 0: " + ttchannel);
                if (ttchannel.contains("_")) {
                    String[] split = ttchannel.split("_");
                    if (2 == split.length) {
                        market = split[1] + "#null#" + split[0];
                    }
                }
                android.util.Log.i(TAG, "getChannelId 1: " + market);
                if (!TextUtils.isEmpty(market) && !"debug".equals(market)) {
                    ChannelUtils.saveChannelBySharedPreferences(context, market);
                }
            }
            // Walle's default is an empty string here, so an APK without a channel drops to the
            // next fallback.
            if (TextUtils.isEmpty(market) || "debug".equals(market)) {
                market = WalleChannelReader.getChannel(context.getApplicationContext(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the channel stored in preferences, such as one saved by the Hume branch on an
        // earlier call; "debug" is the final fallback.
        if (TextUtils.isEmpty(market)) {
            market = ChannelUtils.getChannel(context, "");
        }
        if (TextUtils.isEmpty(market)) {
            market = "debug";
        }
        android.util.Log.i(TAG, "getChannelId 2: " + market);
        return market;
    }

    /**
     * Reads a key that Walle wrote into the APK, using the Activity stored by init.
     */
    public String getExtraInfo(String key) {
        return WalleChannelReader.get(context, key);
    }

    /**
     * Needs init, which sets deviceInfo for this and the other device getters.
     */
    public String getDeviceId() {
        return deviceInfo.getDeviceUUID();
    }

    public String getIMEI() {
        return AndroidOSInfo.getIMEI(context);
    }

    public String getIMEI(int slot) {
        return deviceInfo.getIMEI(slot);
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return deviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        return AndroidOSInfo.getAndroidSDKInt() + "";
    }

    /**
     * Returns the switch stored earlier, or true when none is stored, then sends a request whose
     * answer updates it for later calls. In the stored switch, 0 from the server means enabled:
     * ysdk_status 0 stores true and 1 stores false. When use_ysdk_day_status is on, the switch is
     * copied from ysdk_day_status only once, because is_ysdk_day_status is then set to false and
     * nothing here sets it back.
     */
    public boolean getSdkStatus(Context context) {
        final BasePreference sp = new BasePreference(context);
        boolean status = sp.getBoolean("third_sdk_status",true);
        OkHttpUtils.get().url(COMMON_URL.THIRD_SDK_STATUS + "/"+ getAppKey(context)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret = object.getInt("ret");
                    if (ret == 1) {
                        JSONObject content = object.getJSONObject("content");
                        String os = content.getString("os");
                        // Only an "android" os value stores anything, screen_bangs included.
                        if ("android".equals(os)) {
                            //判断是否有设置每日ysdk状态
                            if (content.optBoolean("use_ysdk_day_status")) {
                                boolean isYsdkDayStatus = sp.getBoolean("is_ysdk_day_status", true);
                                if (isYsdkDayStatus) {
                                    //设置自动开关后,本地只会重置一次状态
                                    int ysdkDayStatus = content.optInt("ysdk_day_status");

                                    sp.setBoolean("is_ysdk_day_status", false);

                                    //true:启用第三方sdk
                                    sp.setBoolean("third_sdk_status", ysdkDayStatus == 0);
                                }
                            } else {
                                int ysdkStatus = content.getInt("ysdk_status");
                                sp.setBoolean("third_sdk_status", ysdkStatus == 0);
                            }
                            //保存刘海屏适配状态
                            int bangs = content.optInt("screen_bangs");
                            sp.setInt("screen_bangs", bangs);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return status;
    }

    /**
     * Fetches the exit dialog text and image for user_id (empty during init) and stores them in
     * "NorteriaConfig". The image, when the answer names one, is then downloaded and written under
     * files/exitImage.
     */
    public void getExitNotice(Context context,String user_id) {
        SharedPreferences preferences = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // The editor is final so the callback can write through it after this method returns.
        final SharedPreferences.Editor editor = preferences.edit();
        OkHttpUtils.post().url(COMMON_URL.EXIT_NOTICE)
                .addParams("appkey", getAppKey())
                .addParams("user_id", user_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret = object.getInt("ret");
                    if (ret == 1) {
                        JSONObject content = object.getJSONObject("content");
                        editor.putString("exit_account", content.optString("exit_account"));
                        editor.putString("exit_explain", content.optString("exit_explain"));
                        editor.putString("exit_image", content.optString("exit_image"));
                        editor.apply();
                        // Only a non-empty image URL starts a download; nothing here deletes an
                        // image saved earlier.
                        if (!TextUtils.isEmpty(content.optString("exit_image"))) {
                            getExitImage(content.optString("exit_image"),context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the image as a Bitmap and passes it to saveImg on success; errors are only logged.
     */
    private void getExitImage(String exit_image,final Context context) {
        OkHttpUtils.get().url(exit_image).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                saveImg(response,context);
            }
        });
    }

    /**
     * Writes bm as a PNG to files/exitImage/exitImage.png, creating the folder and replacing any
     * earlier file. Returns the absolute path, or null if anything throws.
     */
    private String saveImg(Bitmap bm, Context context) {
        try {
            String mBaseFolderPath = context.getFilesDir().getAbsolutePath() + "/exitImage/";
            File file = new File(mBaseFolderPath);
            if (!file.exists())
                file.mkdirs();

            file = new File(mBaseFolderPath + "exitImage.png");
            // try-with-resources closes the stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the fixed SDK_VERSION, which init logs.
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }


}
