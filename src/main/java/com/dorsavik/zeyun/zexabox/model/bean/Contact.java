/*
 * Mutable holder that pairs a phone number with its number type. The constructor sets both, and
 * the getters and setters pass the values through unchanged.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

public class Contact {
    // 号码
    String mNumber;
    // 号码类型
    String nType;

    public Contact(String mNumber, String nType) {
        this.mNumber = mNumber;
        this.nType = nType;
    }


    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getnType() {
        return nType;
    }

    public void setnType(String nType) {
        this.nType = nType;
    }
}
