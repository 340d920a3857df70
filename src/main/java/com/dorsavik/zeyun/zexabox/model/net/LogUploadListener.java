/*
 * Upload listener that logs each task event under one tag, from start through progress and errors
 * to finish and removal, without changing the task.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;

/**
 * Logs the events of an upload task. All instances share one tag, so a task keeps only one.
 */
public class LogUploadListener<T> extends UploadListener<T> {
    private static final String TAG = "LogUploadListener";

    public LogUploadListener() {
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        Log.i(TAG, "onStart: " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        Log.i(TAG, "onProgress: " + progress.tag + " " + progress.currentSize + "/" + progress.totalSize);
    }

    @Override
    public void onError(Progress progress) {
        // Passing the exception makes Log.e print its stack trace too.
        Log.e(TAG, "onError: " + progress.tag, progress.exception);
    }

    /**
     * t is the upload's converted result of type T, logged through its toString.
     */
    @Override
    public void onFinish(T t, Progress progress) {
        Log.i(TAG, "onFinish: " + progress.tag + " -> " + t);
    }

    @Override
    public void onRemove(Progress progress) {
        Log.i(TAG, "onRemove: " + progress.tag);
    }
}
