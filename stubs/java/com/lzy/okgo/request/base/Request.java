// Stands in for OkGo 3 (com.lzy.okgo.request.base.Request): a request being built, then run on OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public R headers(String key, String value) {
        if (value != null) headers.set(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    protected static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Method, url and body; tick is delivered on the main thread while a file body is written. */
    protected abstract okhttp3.Request.Builder generate(Progress progress, Runnable tick);

    public Call newCall(Progress progress, Runnable tick) {
        okhttp3.Request.Builder builder = generate(progress, tick).headers(headers.build());
        if (tag != null) builder.tag(tag);
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Runs in the background: onStart, uploadProgress, then onSuccess or onError, then onFinish. */
    public void execute(final Callback<T> callback) {
        final Progress progress = new Progress();
        OkGo.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        Call call;
        try {
            call = newCall(progress, new Runnable() {
                @Override
                public void run() {
                    callback.uploadProgress(progress);
                }
            });
        } catch (RuntimeException e) {
            deliver(callback, new Response<T>(null, -1, e));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(null, -1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                Response<T> result;
                try {
                    if (code == 404 || code >= 500) {
                        result = new Response<>(null, code, new IOException("HTTP " + code));
                    } else {
                        result = new Response<>(callback.convertResponse(response), code, null);
                    }
                } catch (Throwable t) {
                    result = new Response<>(null, code, t);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> result) {
        OkGo.deliver(new Runnable() {
            @Override
            public void run() {
                if (result.getException() == null) callback.onSuccess(result);
                else callback.onError(result);
                callback.onFinish();
            }
        });
    }
}
