// Stands in for OkServer 2's task listener: called on the main thread; tasks keep one listener per tag.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

public abstract class ProgressListener<T> {
    public final Object tag;

    public ProgressListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(T t, Progress progress);

    public abstract void onRemove(Progress progress);
}
