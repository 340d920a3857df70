// Stands in for OkGo 3 (com.lzy.okgo.db.UploadManager): the upload records, in memory.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

public class UploadManager extends BaseManager {
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public List<Progress> getUploading() {
        return select(false);
    }
}
