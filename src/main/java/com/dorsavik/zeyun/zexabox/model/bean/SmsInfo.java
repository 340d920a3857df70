package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * One SMS as read from the phone: the provider's address, date, type and body, all as text.
 */
public class SmsInfo {
    private String address;
    private String date;
    private String type;
    private String body;

    public SmsInfo(String address, String date, String type, String body) {
        this.address = address;
        this.date = date;
        this.type = type;
        this.body = body;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }
}
