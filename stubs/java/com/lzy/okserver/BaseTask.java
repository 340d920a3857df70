// Stands in for OkServer 2's task core: one request run in the background, its Progress, and the
// listeners (one per tag), called on the main thread.
package com.lzy.okserver;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.BaseManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class BaseTask<T, S extends BaseTask<T, S>> {
    private static final int START = 0, PROGRESS = 1, ERROR = 2, FINISH = 3, REMOVE = 4;

    public final Progress progress = new Progress();
    private final Request<T, ? extends Request> request;
    private final BaseManager manager;
    private final Map<String, ?> taskMap;
    private final Map<Object, ProgressListener<T>> listeners = new LinkedHashMap<>();
    private Call call;

    protected BaseTask(String tag, Request<T, ? extends Request> request, BaseManager manager, Map<String, ?> taskMap) {
        progress.tag = tag;
        this.request = request;
        this.manager = manager;
        this.taskMap = taskMap;
    }

    /** Reads the reply (in the background) into the result handed to onFinish. */
    protected abstract T handle(okhttp3.Response response) throws Throwable;

    public S extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return (S) this;
    }

    public S save() {
        manager.replace(progress);
        return (S) this;
    }

    public S register(ProgressListener<T> listener) {
        if (listener != null) listeners.put(listener.tag, listener);
        return (S) this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    public void start() {
        if (progress.status == Progress.LOADING) return;
        progress.status = Progress.LOADING;
        progress.exception = null;
        post(START, null);
        try {
            call = request.newCall(progress, new Runnable() {
                @Override
                public void run() {
                    dispatch(PROGRESS, null);
                }
            });
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) fail(e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    T result = handle(response);
                    progress.fraction = 1;
                    progress.status = Progress.FINISH;
                    post(FINISH, result);
                } catch (Throwable t) {
                    if (!c.isCanceled()) fail(t);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void pause() {
        if (call != null) call.cancel();
        if (progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            post(PROGRESS, null);
        }
    }

    public S remove() {
        if (call != null) call.cancel();
        taskMap.remove(progress.tag);
        manager.delete(progress.tag);
        post(REMOVE, null);
        return (S) this;
    }

    /** Called from handle() as data arrives. */
    protected void reportProgress() {
        post(PROGRESS, null);
    }

    private void fail(Throwable t) {
        progress.status = Progress.ERROR;
        progress.exception = t;
        post(ERROR, null);
    }

    private void post(final int event, final T result) {
        OkGo.deliver(new Runnable() {
            @Override
            public void run() {
                dispatch(event, result);
            }
        });
    }

    private void dispatch(int event, T result) {
        for (ProgressListener<T> l : new ArrayList<>(listeners.values())) {
            switch (event) {
                case START: l.onStart(progress); break;
                case PROGRESS: l.onProgress(progress); break;
                case ERROR: l.onError(progress); break;
                case FINISH: l.onFinish(result, progress); break;
                default: l.onRemove(progress); break;
            }
        }
        if (event == REMOVE) listeners.clear();
    }
}
