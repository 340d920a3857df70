// Stands in for OkServer 2 (com.lzy.okserver.OkUpload): upload tasks by tag, in memory.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class OkUpload {
    private static final OkUpload INSTANCE = new OkUpload();
    private final Map<String, UploadTask<?>> taskMap = new LinkedHashMap<>();

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /** The task known by this tag, or a new one. */
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        UploadTask<T> task = (UploadTask<T>) INSTANCE.taskMap.get(tag);
        if (task == null) {
            task = new UploadTask<>(tag, request);
            INSTANCE.taskMap.put(tag, task);
        }
        return task;
    }

    public Map<String, UploadTask<?>> getTaskMap() {
        return taskMap;
    }

    public void removeAll() {
        for (UploadTask<?> task : new ArrayList<>(taskMap.values())) task.remove();
    }

    /**
     * Skips any Progress with no task in memory, unlike OkServer, which builds and registers a
     * task from each saved Progress.
     */
    public static List<UploadTask<?>> restore(List<Progress> progressList) {
        List<UploadTask<?>> tasks = new ArrayList<>();
        for (Progress p : progressList) {
            UploadTask<?> task = INSTANCE.taskMap.get(p.tag);
            if (task != null) tasks.add(task);
        }
        return tasks;
    }
}
