/*
 * Mutable holder of the user profile; its fields have package access, so code in this package can
 * reach them without the accessors.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * The profile returned by GET user.
 */
public class UserInfo {
    String name;
    String email;
    // "1" 男, "0" 女
    String gender;
    String birthdat;
    // 头像完整地址
    String avatar;
    /**
     * role and masterId have setters only; nothing in this class reads them back.
     */
    String role;
    String masterId;
    String account_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdat() {
        return birthdat;
    }

    public void setBirthdat(String birthdat) {
        this.birthdat = birthdat;
    }

    /**
     * Returns the stored text as is; no base address is added here, which matches the field
     * comment calling it a full address.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
}
