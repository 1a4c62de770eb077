/*
 * Part of the okhttputils replacement (see OkHttpUtils): a response converted to T, delivered on
 * the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns the response into the value handed to onResponse; runs off the main thread. */
    public abstract T parse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
