/*
 * Replacement for the okhttputils wrapper (not served by Maven Central), handing on to okhttp3:
 * post() sends a form, get() puts the params in the query, and the callback runs on the main
 * thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** A null value is left out of the request. */
        public RequestBuilder addParams(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class RequestCall {
        private final RequestBuilder builder;

        RequestCall(RequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * The id argument given to onError and onResponse is always 0 here, because these builders
         * cannot set one, unlike okhttputils, whose builders take an id that is passed back to
         * every callback.
         */
        public void execute(final Callback<?> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            Request request;
            try {
                request = toRequest();
            } catch (RuntimeException e) {
                main.post(() -> callback.onError(null, e, 0));
                return;
            }
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("HTTP " + r.code() + " from " + r.request().url());
                        }
                        deliver(callback, r, main);
                    } catch (Exception e) {
                        main.post(() -> callback.onError(call, e, 0));
                    }
                }
            });
        }

        private static <T> void deliver(Callback<T> callback, Response response, Handler main) throws Exception {
            T value = callback.parse(response);
            main.post(() -> callback.onResponse(value, 0));
        }

        private Request toRequest() {
            if (builder.post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : builder.params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                return new Request.Builder().url(builder.url).post(form.build()).build();
            }
            HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(url.build()).build();
        }
    }
}
