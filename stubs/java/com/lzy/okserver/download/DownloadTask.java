// Stands in for OkServer 2 (com.lzy.okserver.download.DownloadTask): fetches one URL into OkDownload's folder.
package com.lzy.okserver.download;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.BaseTask;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadTask extends BaseTask<File, DownloadTask> {
    private static final Pattern FILENAME = Pattern.compile("filename(=|\\*=UTF-8'')\"?([^\";]+)\"?");

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        super(tag, request, DownloadManager.getInstance(), OkDownload.getInstance().getTaskMap());
    }

    public DownloadTask remove(boolean isDeleteFile) {
        if (isDeleteFile && progress.filePath != null) new File(progress.filePath).delete();
        return remove();
    }

    @Override
    protected File handle(okhttp3.Response response) throws Throwable {
        // Any code outside 2xx fails here, while OkServer fails a download only on 404 or on codes
        // of 500 and up.
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        File dir = new File(OkDownload.getInstance().getFolder());
        dir.mkdirs();
        File file = new File(dir, fileName(response));
        progress.fileName = file.getName();
        progress.filePath = file.getAbsolutePath();
        long total = response.body().contentLength();
        long done = 0;
        InputStream in = response.body().byteStream();
        // Rewrites the file from its first byte on every run, while OkServer resumes a partial
        // download from the bytes already saved.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progress.update(done, total)) reportProgress();
            }
        } finally {
            out.close();
        }
        progress.update(done, done);
        return file;
    }

    /** The name from Content-Disposition (filename or filename*), else the URL's last path segment. */
    private static String fileName(okhttp3.Response response) throws IOException {
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher m = FILENAME.matcher(disposition);
            if (m.find()) name = m.group(1).length() == 1 ? m.group(2) : URLDecoder.decode(m.group(2), "UTF-8");
        }
        if (name == null || name.trim().isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        name = new File(name).getName();
        return name.isEmpty() ? "download_" + System.currentTimeMillis() : name;
    }
}
