/*
 * Serializable record of one file, local or remote, with id, name, location, thumbnail, size,
 * times, type code, colour tag and a check flag, all set through plain accessors. FileManager
 * fills it from MediaStore, and FileComparator orders lists of it by time or uploadTime.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

import java.io.Serializable;

/**
 * 文件. fileType: 1 图片, 2 音频, 3 文档, 4 视频, 5 图片文件夹; tagID: 0 无, 1..6 颜色标记
 */
public class NASFile implements Serializable {
    private String id;
    private String name;
    /**
     * For files from FileManager this is the local file path.
     */
    private String url;
    private String thumbnail;
    /**
     * Kept as text: FileManager stores the byte count, which AndroidUtil.formatSize can turn into
     * readable form.
     */
    private String size;
    private String time;
    /**
     * FileManager leaves this null; FileComparator then falls back to time when sorting by upload
     * time.
     */
    private String uploadTime;
    /**
     * Has a setter but no getter in this class.
     */
    private String downUrl;
    private int fileType;
    private int tagID;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getTagID() {
        return tagID;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
