package com.dorsavik.zeyun.zexabox.model.net.callback;

import com.lzy.okgo.callback.AbsCallback;

/**
 * Callback of every request: the reply body is handed to onSuccess as text.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public JsonCallback() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : (T) response.body().string();
    }
}
