// Stands in for OkGo 3 (com.lzy.okgo.db.DownloadManager): the download records, in memory.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

public class DownloadManager extends BaseManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public List<Progress> getDownloading() {
        return select(false);
    }
}
