package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * One change of the user's points: what it was for and by how much.
 */
public class Point {
    String message;
    String value;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
