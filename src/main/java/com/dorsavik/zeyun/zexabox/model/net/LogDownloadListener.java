/*
 * Download listener that writes each task event to the Android log under one tag: start, every
 * progress step with bytes done over total, errors with their exception, the finished file and
 * removal. It only logs and changes no task state.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * Logs the events of a download task. All instances share one tag, so a task keeps only one.
 */
public class LogDownloadListener extends DownloadListener {
    private static final String TAG = "LogDownloadListener";

    public LogDownloadListener() {
        super(TAG);
    }

    @Override
    public void onStart(Progress progress) {
        Log.i(TAG, "onStart: " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        // Runs on each progress update, so a large download writes many log lines.
        Log.i(TAG, "onProgress: " + progress.tag + " " + progress.currentSize + "/" + progress.totalSize);
    }

    @Override
    public void onError(Progress progress) {
        Log.e(TAG, "onError: " + progress.tag, progress.exception);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Log.i(TAG, "onFinish: " + progress.tag + " -> " + file);
    }

    @Override
    public void onRemove(Progress progress) {
        Log.i(TAG, "onRemove: " + progress.tag);
    }
}
