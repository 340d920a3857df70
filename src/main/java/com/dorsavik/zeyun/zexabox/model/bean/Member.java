/*
 * Mutable member record with account and tag ids as ints and the phone number and MAC as strings,
 * each behind a plain getter and setter. Unset ints default to 0 and unset strings to null.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

public class Member {
    // 成员id
    int account_id;
    // 手机号码
    String mNumber;
    // mac 地址
    String mac;
    // 成员标签id
    int tag_id;

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }
}
