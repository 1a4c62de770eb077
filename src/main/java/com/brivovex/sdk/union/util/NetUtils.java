/*
 * Sends an SDK event report as a form POST through OkHttpUtils and hands the outcome to the
 * caller's callback as text. The answer is read as JSON. Only ret equal to 1 passes on its
 * content, and both handlers pass an empty string in every other case: a network error, a refusal,
 * or a body that isn't JSON.
 */
package com.brivovex.sdk.union.util;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {

    public interface SDKCommonCallback {
        /** The answer's content, empty when the report was refused or failed. */
        void result(String result);
    }

    /**
     * Reports an event of an ad SDK (sdkChannel) to the SDK server. Null values are not sent.
     */
    public static void sdkReport(int sdkChannel, int type, String imei, String oaid, String userId, String amount,
                                 String orderSn, final SDKCommonCallback callback) {
        OkHttpUtils.post().url(COMMON_URL.SDK_REPORT)
                .addParams("sdk_channel", String.valueOf(sdkChannel))
                .addParams("type", String.valueOf(type))
                .addParams("imei", imei)
                .addParams("oaid", oaid)
                .addParams("user_id", userId)
                .addParams("amount", amount)
                .addParams("order_sn", orderSn)
                .addParams("time", Time.unixTime())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                callback.result("");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when ret is absent, so a missing ret counts as a refusal;
                    // optString gives an empty string when content is missing.
                    callback.result(json.optInt("ret") == 1 ? json.optString("content") : "");
                } catch (JSONException e) {
                    callback.result("");
                }
            }
        });
    }
}
