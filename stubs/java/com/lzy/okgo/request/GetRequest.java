// Stands in for OkGo 3 (com.lzy.okgo.request.GetRequest): GET, params in the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generate(Progress progress, Runnable tick) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), text(e.getValue()));
        }
        return new okhttp3.Request.Builder().url(builder.build()).get();
    }
}
