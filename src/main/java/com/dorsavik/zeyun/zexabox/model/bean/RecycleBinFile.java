/*
 * Holder of one recycle bin entry's id, name, size, time and thumbnail; the class has only
 * setters, so nothing here reads the values back.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * A file in the recycle bin.
 */
public class RecycleBinFile {
    private String id;
    private String name;
    private String size;
    private String time;
    private String thumbnail;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
