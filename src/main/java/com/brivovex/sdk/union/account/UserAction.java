/*
 * Sends phone-code, phone-binding and password-reset requests to the SDK server through one signed
 * POST helper. Each outcome comes back as an integer code together with the server's JSON. The
 * public methods only build a sorted parameter map, and post adds the app key and a timestamp,
 * signs every entry and sends it. SdkInfo.initSdk must have run first so that the app key and
 * jh_sign are set.
 */
package com.brivovex.sdk.union.account;

import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.util.Time;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account requests to the SDK server. Each calls back with its success or failure code, 170 when
 * the network fails, or 240 when the answer can't be read.
 */
public class UserAction {

    public static final int SMS_CODE_SUCCESS = 22;
    public static final int SMS_CODE_FAIL = 21;
    public static final int BIND_TEL_SUCCESS = 32;
    public static final int BIND_TEL_FAIL = 33;
    public static final int RESET_PASSWORD_SUCCESS = 26;
    public static final int RESET_PASSWORD_FAIL = 25;
    public static final int NETWORK_ERROR = 170;
    public static final int DATA_ERROR = 240;

    private static final UserAction instance = new UserAction();

    public static UserAction getInstance() {
        return instance;
    }

    /**
     * Returns the MD5 of the text; WebViewActivity.handleMessage uses it to build the password
     * held in UserInfo.
     */
    public String generatePassword(String password) {
        return Cryptography.md5(password);
    }

    public void requestSMSCode(String tel, String type, ICallback callback) {
        // A TreeMap keeps the keys in sorted order, and the signature built in post depends on
        // that order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("tel_num", tel);
        params.put("type", type);
        post(COMMON_URL.SMS_CODE, params, SMS_CODE_SUCCESS, SMS_CODE_FAIL, callback);
    }

    public void bindTel(String userName, String tel, String code, ICallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_name", userName);
        params.put("tel_num", tel);
        params.put("code", code);
        post(COMMON_URL.BIND_TEL, params, BIND_TEL_SUCCESS, BIND_TEL_FAIL, callback);
    }

    public void unionResetPassword(String userName, String oldMd5, String newMd5, ICallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_name", userName);
        params.put("password", oldMd5);
        params.put("new_password", newMd5);
        post(COMMON_URL.RESET_PASSWORD, params, RESET_PASSWORD_SUCCESS, RESET_PASSWORD_FAIL, callback);
    }

    /**
     * Posts params with the app key and time, signed with the MD5 of the sorted "key=value" pairs
     * followed by jh_sign. The answer's ret 1 means success.
     */
    private void post(String url, TreeMap<String, String> params, final int success, final int fail, final ICallback callback) {
        // These two go into the same map, so they also enter the sorted order and are covered by
        // the signature.
        params.put("jh_app_id", SdkInfo.getInstance().getAppKey());
        params.put("time", Time.unixTime());
        StringBuilder msg = new StringBuilder();
        OkHttpUtils.RequestBuilder request = OkHttpUtils.post().url(url);
        // For requestSMSCode the signed text reads jh_app_id=K&tel_num=T&time=S&type=Y&jh_sign=P,
        // with keys in alphabetical order; its MD5 is sent as sign.
        for (Map.Entry<String, String> param : params.entrySet()) {
            msg.append(param.getKey()).append('=').append(param.getValue()).append('&');
            request.addParams(param.getKey(), param.getValue());
        }
        // jh_sign only goes into the signed text and is never added as a request parameter.
        msg.append("jh_sign=").append(SdkInfo.getInstance().getJhSign());
        request.addParams("sign", Cryptography.md5(msg.toString())).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure hands an empty JSONObject rather than null, so callbacks can
                // read data without a null check.
                callback.onFinished(NETWORK_ERROR, new JSONObject());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject data;
                try {
                    data = new JSONObject(response);
                } catch (JSONException e) {
                    callback.onFinished(DATA_ERROR, new JSONObject());
                    return;
                }
                // optInt gives 0 when ret is absent, so a reply with ret missing or not 1 counts
                // as failure; the server's whole JSON goes to the callback in both cases.
                callback.onFinished(data.optInt("ret") == 1 ? success : fail, data);
            }
        });
    }
}
