// Stands in for OkGo 3 (com.lzy.okgo.request.PostRequest): POST with a JSON, form or multipart body.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private String json;
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        multipart = true;
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        json = jsonObject.toString();
        return this;
    }

    public PostRequest<T> upJson(JSONArray jsonArray) {
        json = jsonArray.toString();
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generate(Progress progress, Runnable tick) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    progress.fileName = file.getName();
                    builder.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(e.getKey(), text(e.getValue()));
                }
            }
            body = counting(builder.build(), progress, tick);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.add(e.getKey(), text(e.getValue()));
            }
            body = builder.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }

    /** Counts the bytes written and delivers tick as they go. */
    private static RequestBody counting(final RequestBody body, final Progress progress, final Runnable tick) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long count) throws IOException {
                        super.write(source, count);
                        written += count;
                        if (progress.update(written, total) && tick != null) OkGo.deliver(tick);
                    }
                });
                body.writeTo(counted);
                counted.flush();
            }
        };
    }
}
