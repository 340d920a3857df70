package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * A camera found by the scan; id is its uid.
 */
public class Camera {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
