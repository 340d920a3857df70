// Stands in for OkServer 2 (com.lzy.okserver.upload.UploadListener).
package com.lzy.okserver.upload;

import com.lzy.okserver.ProgressListener;

public abstract class UploadListener<T> extends ProgressListener<T> {
    public UploadListener(Object tag) {
        super(tag);
    }
}
