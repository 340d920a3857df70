/*
 * Holds a phone file as shown in the face-to-face lists: its path, name, size text and a time
 * text. The fields are set once in the constructor and only read afterwards.
 */
package com.dorsavik.zeyun.zexabox.core.entity;

import android.graphics.Bitmap;

/**
 * A file on the phone as shown in the face-to-face file lists.
 */
public class FileInfo {
    private String filePath;
    private String name;
    private String sizeDesc;
    private String time;
    /**
     * No shown code assigns this, so getBitmap returns null for objects built here.
     */
    private Bitmap bitmap;

    /**
     * FileSenderActivity passes the transfer result text as the time argument.
     */
    public FileInfo(String filePath, String name, String sizeDesc, String time) {
        this.filePath = filePath;
        this.name = name;
        this.sizeDesc = sizeDesc;
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public String getTime() {
        return time;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
