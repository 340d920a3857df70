/*
 * Plain mutable holder for one contact's name and phone number; the accessors store and return the
 * strings as given, with no checks or formatting.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * A backed-up contact: name and phone number.
 */
public class ContactInfo {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
