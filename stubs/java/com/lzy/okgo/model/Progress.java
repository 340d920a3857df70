// Stands in for OkGo 3 (com.lzy.okgo.model.Progress): state of one transfer.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String fileName;
    public String filePath;
    public float fraction;
    public long currentSize;
    public long totalSize;
    public long speed;
    public volatile int status = NONE;
    public int priority;
    public Serializable extra1;
    public Throwable exception;

    private transient long lastTime;
    private transient long lastSize;

    /** Stores the sizes; returns true when a report is due (at most every 300 ms, and at the end). */
    public boolean update(long current, long total) {
        currentSize = current;
        totalSize = total;
        fraction = total > 0 ? (float) current / total : 0;
        long now = System.currentTimeMillis();
        if (now - lastTime < 300 && current != total) return false;
        speed = Math.max(0, (current - lastSize) * 1000 / Math.max(1, now - lastTime));
        lastTime = now;
        lastSize = current;
        return true;
    }
}
