// Stands in for OkServer 2 (com.lzy.okserver.upload.UploadTask): posts one (multipart) request.
package com.lzy.okserver.upload;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.BaseTask;
import com.lzy.okserver.OkUpload;

import java.io.IOException;

public class UploadTask<T> extends BaseTask<T, UploadTask<T>> {
    private final Converter<T> converter;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        super(tag, request, UploadManager.getInstance(), OkUpload.getInstance().getTaskMap());
        converter = request.getConverter();
    }

    @Override
    protected T handle(okhttp3.Response response) throws Throwable {
        int code = response.code();
        if (code == 404 || code >= 500) throw new IOException("HTTP " + code);
        return converter == null ? null : converter.convertResponse(response);
    }
}
