// Stands in for OkServer 2 (com.lzy.okserver.OkDownload): download tasks by tag, in memory.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    /** The task known by this tag, or a new one. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        DownloadTask task = INSTANCE.taskMap.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            INSTANCE.taskMap.put(tag, task);
        }
        return task;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public void removeAll() {
        for (DownloadTask task : new ArrayList<>(taskMap.values())) task.remove();
    }

    /**
     * Only returns tasks already in memory and skips any Progress without one, unlike OkServer,
     * which builds a new task from each saved Progress and registers it.
     */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress p : progressList) {
            DownloadTask task = INSTANCE.taskMap.get(p.tag);
            if (task != null) tasks.add(task);
        }
        return tasks;
    }
}
