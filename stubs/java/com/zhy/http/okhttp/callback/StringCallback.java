/*
 * Part of the okhttputils replacement (see OkHttpUtils): the response body as text.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parse(Response response) throws Exception {
        return response.body().string();
    }
}
