/*
 * Forwards login, register, payment and app-start events to the GDTAction SDK and mirrors each one
 * to a backend log over HTTP. init reads two manifest meta-data values, and only when both are
 * present does it set ISGDT and build the base JSON `content` that every event copies before
 * adding its own fields. A first server report in init decides whether GDTAction is initialised
 * and whether start events may reach it (isCanReport). Register and payment events each do their
 * own server report and call GDTAction.logAction only on a non-empty reply. Start events come from
 * onResume, pass a READ_PHONE_STATE check on API 23+, and are split by start_app into a one-time
 * activation and throttled starts.
 */
package com.norteria.gdt.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.UserParameter;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.CPSUtil;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.common.TimeUtil;
import com.brivovex.sdk.union.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import site.leojay.tools.sdk.SDKAnnotation;

/**
 * The annotation exposes this class under the given package and SDK name through CPSSDKInterface
 * and its getInstance method.
 */
@SDKAnnotation(packageName = "com.brivovex.sdk.cps",
        sdkName = "CPSTools",
        interClasses = CPSSDKInterface.class, interInstanceMethodNames = "getInstance")
public class GDTDataSubmitSDKImpl extends AbstractCPSImpl {
    private static final String TAG = "GDT-";
    /**
     * Holds the literal text "null" until init replaces it with the manifest value.
     */
    private String gdtUserActionSetID = "null";
    /**
     * Gate for every event method, which returns early while it is false. It is volatile because
     * it is written in init and read from activity and callback code.
     */
    private volatile boolean ISGDT = false;
    /**
     * user_id
     */
    private String user_id = "null";
    /**
     * imei
     */
    private String imei = "null";
    /**
     * oaid
     */
    private String oaid;
    /**
     * channel
     */
    private String jh_channel = "debug";


    /**
     * 启动事件屏蔽：连续点击
     */
    private long mLastClickTime = 0L;

    /**
     * Thirty seconds, in milliseconds. A start_app call within this window of the last reported
     * start is dropped.
     */
    private static final long TIME_INTERVAL = 30000L;
    /**
     * Base event JSON built in init. Each event parses a fresh JSONObject from it so that added
     * fields never leak into other events.
     */
    private String content;
    /**
     * Channel number passed as the first argument of every NetUtils.sdkReport call.
     */
    private int sdkChannel = 6;
    /**
     * Set only after init's server report returns a non-empty result. Start and order events skip
     * GDTAction.logAction until then but still send their backend log.
     */
    private boolean isCanReport = false;

    @Override
    public void applicationInitParams(CPSBean bean) {
        super.applicationInitParams(bean);
        // Keeps the channel id for updateGDTLog, which resets it to "debug" when it is empty or
        // the text "null".
        jh_channel = bean.getChannelId();
        Log.d(TAG, "GDT_jh_channel:"+jh_channel);
    }

    @Override
    public void initOaid(Context context, CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack> callbackListener) {
        super.initOaid(context, callbackListener);
        // The callback stores the reported device id in `imei` and the msa value in `oaid`. Events
        // sent before it runs use the initial values: "null" for imei and a null oaid.
        callbackListener.oaid(new CPSSDKInterface.DeviceIdCallBack() {
            @Override
            public void oaid(String deviceId, boolean isSupported, String msa, String returnValueInfo) {
                imei = deviceId;
                oaid = msa;
                Log.d(TAG, "GDT_deviceId:"+deviceId+" & "+msa);
            }
        });
    }

    @Override
    public void init(Application application) {
        Log.v(TAG, "channel:"+jh_channel);
        // Missing meta-data leaves this empty, and the branch below then keeps ISGDT false, so
        // every event method returns early.
        gdtUserActionSetID = getGDTUserActionSetID(application.getApplicationContext());
        String key = getGDTAppSecretKey(application.getApplicationContext());
        if (TextUtils.isEmpty(gdtUserActionSetID) ||
                TextUtils.isEmpty(key)) {
            ISGDT = false;
        } else {
            ISGDT = true;
            // Must be set before any event runs, because the event methods parse it once ISGDT is
            // true.
            content = CPSUtil.toContent(application, null);
            // Report code 1 marks initialisation. The listed order of device fields is imei, then
            // oaid, and the user id, amount and order are null here.
            NetUtils.sdkReport(sdkChannel, 1, imei, oaid, null, null, null, new NetUtils.SDKCommonCallback() {
                @Override
                public void result(String result) {
                    if (!TextUtils.isEmpty(result)){
                        isCanReport = true;
                        // Instrumentation.callApplicationOnCreate invokes onCreate on the given
                        // Application, so GDTAction.init runs right away inside this callback with
                        // the real application, id and key.
                        new Instrumentation().callApplicationOnCreate(new Application() {
                            @Override
                            public void onCreate() {
                                super.onCreate();
                                GDTAction.init(application, gdtUserActionSetID, key);
                            }
                        });
                    }
                }
            });

        }


    }

    @Override
    public void initAct(Activity activity) {

    }

    /**
     * 获取配置的gdtUserActionSetID
     */
    private String getGDTUserActionSetID(Context context) {
        return Util.getMetaData(context, "GDTUserActionSetID");
    }

    /**
     * 获取配置的GDTAppSecretKey
     */
    private String getGDTAppSecretKey(Context context) {
        return Util.getMetaData(context, "GDTAppSecretKey");
    }

    @Override
    public void loginEvent(String uid, String username, CPSType.LoginState state, @Nullable LoginParameter parameter) {
        // Only records the uid, including the "null" default it replaces. Later reports send it,
        // and start events add it as outer_action_id when it is not "null".
        this.user_id = uid;
    }

    @Override
    public void registerEvent(boolean success, @NonNull CPSType.RegisterType type, @Nullable String phoneOrAccount, UserParameter parameter, String remark) {
        // Failed registrations are neither logged nor reported.
        if (!ISGDT || !success){
            return;
        }
        JSONObject actionParam;
        try {
            actionParam = new JSONObject(content);
            // Report code 2 marks registration. GDTAction receives REGISTER only when this report
            // returns a non-empty result.
            NetUtils.sdkReport(sdkChannel, 2, imei, oaid, user_id, null, null, new NetUtils.SDKCommonCallback() {
                @Override
                public void result(String result) {
                    if (!TextUtils.isEmpty(result)){
                        GDTAction.logAction("REGISTER", actionParam);
                    }
                }
            });
            actionParam.put("value", "register");
            // Type "5" is the registration entry in the backend log. It is sent straight away,
            // without waiting for the report above.
            updateGDTLog("5", actionParam.toString(),null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payTrainEvent(String yw_order_sn, double amount, @Nullable PayParameter parameter) {
        Log.d(TAG, "payTrainEvent: "+yw_order_sn+"_"+amount+"_"+parameter);
    }


    @Override
    public void payResultEvent(String yw_order_sn, boolean success, double amount, CPSType.PayType payType, @Nullable PayParameter parameter) {
        // Only successful payments are reported.
        if (!ISGDT || !success) {
            return;
        }
        JSONObject actionParam;
        try {
            actionParam = new JSONObject(content);

            // Converts the amount to the smallest currency unit before truncating to int. For
            // example, 6.0 becomes 600.
            double counts = amount * 100;
            actionParam.put("value", (int) counts);
            actionParam.put("name", parameter == null ? null : parameter.getProduct());
            // Report code 3 marks payment and, unlike the others, carries the amount as a string
            // and the order number.
            NetUtils.sdkReport(sdkChannel, 3, imei, oaid, user_id, String.valueOf(amount), yw_order_sn, new NetUtils.SDKCommonCallback() {
                @Override
                public void result(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            int price = jsonObject.optInt("price");
                            // A reply without a price, or with a price of 0, keeps the local
                            // value. Any other price replaces it, scaled by 100: a price of 6
                            // gives 600.
                            if (price == 0) {
                                GDTAction.logAction("PURCHASE", actionParam);
                            } else {
                                actionParam.put("value", price*100);
                                GDTAction.logAction("PURCHASE", actionParam);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Type "4" is the payment entry in the backend log. It is sent before the async reply
            // can change "value", so it carries the locally computed amount.
            updateGDTLog("4", actionParam.toString(), yw_order_sn);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 查询订单的下单数，成功时上报下单事件
     *
     * @param yw_order_sn 订单号
     * @param amount      金额
     */
    private void completeOrder(String yw_order_sn, double amount, String product) {
        // A null order number or an inactive tracker sends nothing.
        if (!ISGDT || yw_order_sn == null) {
            return;
        }
        try {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String uri = COMMON_URL.AD_PAYNUM;
            //参数sign加密
            String sign_str = "YOUR_SIGN_SALT" + time;
            // The signature is the MD5 of the fixed prefix followed by the same seconds timestamp
            // that is sent as `time`.
            String sign = Cryptography.md5(sign_str);
            OkHttpUtils
                    .post()
                    .url(uri)
                    .addParams("time", time)
                    .addParams("user_id", user_id)
                    .addParams("order_sn", yw_order_sn)
                    .addParams("sign", sign)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GDT查询下单数接口异常：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject;
                            JSONObject actionParam;
                            try {
                                jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                Log.d(TAG, "GDT查询下单数-接口返回" + jsonObject.optString("msg"));
                                // Only a response whose code is 200 produces a COMPLETE_ORDER
                                // event and a type "3" log entry. Other codes are only logged.
                                if (code == 200) {
                                    actionParam = new JSONObject(content);
                                    double counts = amount * 100;
                                    actionParam.put("value", (int) counts);
                                    actionParam.put("name", product);
                                    if (isCanReport) {
                                        GDTAction.logAction("COMPLETE_ORDER", actionParam);
                                    }
                                    updateGDTLog("3", actionParam.toString(), yw_order_sn);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "GDT查询下单数-接口返回" + e.getMessage());
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);
        if (!ISGDT) {
            return;
        }

        // The first-start day is written only while the key is empty, so it keeps the first
        // recorded day afterwards.
        BasePreference yw_cps_pref = new BasePreference(activity);
        String GDT_START_APP_DAY = yw_cps_pref.getString("GDT_START_APP_DAY");
        boolean HAS_SECOND_START_APP_DAY_UP = yw_cps_pref.getBoolean("HAS_SECOND_START_APP_DAY_UP");
        String nowDay = TimeUtil.nowDay();
        final boolean isSecondStartDay;
        if (TextUtils.isEmpty(GDT_START_APP_DAY)) {
            yw_cps_pref.setString("GDT_START_APP_DAY", nowDay);
            isSecondStartDay = false;
        } else {
            // True at most once: when the stored day counts as yesterday for TimeUtil.isYesterday
            // and the flag has not been set yet. Setting the flag below stops later resumes from
            // matching.
            isSecondStartDay = TimeUtil.isYesterday(GDT_START_APP_DAY) && !HAS_SECOND_START_APP_DAY_UP;
            if (isSecondStartDay) {
                yw_cps_pref.setBoolean("HAS_SECOND_START_APP_DAY_UP", true);
            }
        }
        // Below API 23, runtime permissions do not exist, so the start event is built directly. On
        // newer versions it goes through the permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(activity, isSecondStartDay);
        } else {
            JSONObject actionParam;
            try {
                actionParam = new JSONObject(content);
                // Skips both an empty id and the "null" text default, so outer_action_id is only
                // added after a real login.
                if (!TextUtils.isEmpty(user_id) && !"null".equals(user_id)) {
                    actionParam.put("outer_action_id", user_id);
                }
                if (isCanReport) {
                    GDTAction.logAction("START_APP", actionParam);
                }
                // "value" is added after logAction, so only the backend log sees it.
                actionParam.put("value", "START_APP");
                start_app(activity, actionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(final Activity activity, final boolean isSecondStartDay) {
        // With the permission already granted, the same start event as the pre-API-23 branch is
        // sent at once.
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            JSONObject actionParam;
            try {
                actionParam = new JSONObject(content);
                if (!TextUtils.isEmpty(user_id) && !"null".equals(user_id)) {
                    actionParam.put("outer_action_id", user_id);
                }
                if (isCanReport) {
                    GDTAction.logAction("START_APP", actionParam);
                }
                actionParam.put("value", "START_APP");
                start_app(activity, actionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The event is sent only from accept. Both reject callbacks do nothing, so a
                // denied permission means no start is reported for this resume.
                PermissionManager.getInstance().requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                    @Override
                    public void reject(String permission) {

                    }

                    @Override
                    public void accept(String permission) {
                        JSONObject actionParam;
                        try {
                            actionParam = new JSONObject(content);
                            if (!TextUtils.isEmpty(user_id) && !"null".equals(user_id)) {
                                actionParam.put("outer_action_id", user_id);
                            }
                            if (isCanReport) {
                                GDTAction.logAction("START_APP", actionParam);
                            }
                            actionParam.put("value", "START_APP");
                            start_app(activity, actionParam);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void alwaysReject(String permission) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 激活事件 -- 回调统一处理
     *
     * @param context     context
     * @param actionParam 参数
     */
    private void start_app(Context context, JSONObject actionParam) {
        // The "first_start_app" flag lives in the NorteriaConfig preferences, so it survives
        // restarts. Its default of true makes the very first call per install count as activation.
        SharedPreferences ywSP = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ywSP.edit();
        if (ywSP.getBoolean("first_start_app", true)) {
            editor.putBoolean("first_start_app", false);
            // The flag is cleared before the log is sent, so activation (type "2") is recorded at
            // most once, even if the request fails.
            editor.apply();
            updateGDTLog("2", actionParam.toString(),null);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // mLastClickTime is an instance field starting at 0. The first start after each
            // process launch always passes, and later ones pass only if more than 30000 ms have
            // elapsed: a resume 20 s after the last sent start is dropped.
            if (currentTimeMillis - mLastClickTime <= TIME_INTERVAL) {
                return;
            }
            mLastClickTime = currentTimeMillis;
            updateGDTLog("1", actionParam.toString(),null);
        }
    }

    /**
     * 广点通日志上报
     *
     * @param type              统计点类型
     * @param oldContent        内容
     * @param yw_order_sn       订单号
     */
    private void updateGDTLog(String type, String oldContent, String yw_order_sn) {
        JSONObject actionParam;
        try {
            // Copies the caller's JSON text and adds the action set id, OS release, device model,
            // oaid and imei to the copy.
            actionParam = new JSONObject(oldContent);
            actionParam.put("GDTUserActionSetID", gdtUserActionSetID);
            actionParam.put("os_version", Build.VERSION.RELEASE);
            actionParam.put("phone_model", Build.MODEL);
            actionParam.put("oaid", oaid);
            actionParam.put("imei", imei);
            String typeName;
            // The type code only picks a label for the log line. Unknown codes still get sent,
            // with the label "null".
            switch (type) {
                case "5":
                    typeName = "注册";
                    break;
                case "4":
                    typeName = "付费";
                    break;
                case "3":
                    typeName = "下单";
                    break;
                case "2":
                    typeName = "激活";
                    break;
                case "1":
                    typeName = "启动";
                    break;
                default:
                    typeName = "null";
                    break;
            }
            Log.d(TAG, "GDT日志上报-上报类型：" + typeName+"  上报内容："+actionParam.toString());
            // An empty or null order number is sent as the text "null".
            String GDT_ORDER_SN = yw_order_sn;
            if (TextUtils.isEmpty(yw_order_sn)) {
                GDT_ORDER_SN = "null";
            }
            // Updates the field itself, so later calls also see "debug".
            if (TextUtils.isEmpty(jh_channel) || "null".equals(jh_channel)) {
                jh_channel = "debug";
            }
            Log.e(TAG, "GDT上报ChannelId :"+jh_channel);
            //参数
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String uri = COMMON_URL.AD_URL;
            //参数sign加密
            String sign_str = "YOUR_SIGN_SALT" + time;
            // Signed the same way as the order query: an MD5 of the fixed prefix plus the seconds
            // timestamp.
            String sign = Cryptography.md5(sign_str);

            OkHttpUtils
                    .post()
                    .url(uri)
                    .addParams("time", time)
                    .addParams("jh_channel", jh_channel)
                    .addParams("user_id", user_id)
                    .addParams("type", type)
                    .addParams("imei", imei)
                    .addParams("oaid", oaid)
                    .addParams("order_sn", GDT_ORDER_SN)
                    .addParams("content", actionParam.toString())
                    .addParams("sign", sign)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GDT日志上报-接口返回错误：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The reply is only logged. A failed upload is never retried or
                            // reported to the caller.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                Log.d(TAG, "GDT日志上报-接口返回" + code + ":" + jsonObject.optString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "GDT日志上报-接口返回异常：" + e.getMessage());
                            }
                        }
                    });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void logoutEvent() {

    }

}
