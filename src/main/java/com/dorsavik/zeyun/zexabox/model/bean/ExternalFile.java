/*
 * Mutable holder of one entry on the external device; name, time, fileType and path have getters
 * and setters, while size and ext can only be set here.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * An entry of the external device: a file, or a folder when fileType is "folder".
 */
public class ExternalFile {
    private String name;
    /**
     * Size is an int here, unlike the text sizes of NASFile and RecycleBinFile.
     */
    private int size;
    private String time;
    private String ext;
    private String fileType;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
