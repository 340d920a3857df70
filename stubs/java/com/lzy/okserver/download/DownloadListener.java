// Stands in for OkServer 2 (com.lzy.okserver.download.DownloadListener).
package com.lzy.okserver.download;

import com.lzy.okserver.ProgressListener;

import java.io.File;

public abstract class DownloadListener extends ProgressListener<File> {
    public DownloadListener(Object tag) {
        super(tag);
    }
}
