/*
 * Mutable account record in which every field, including the times and the status, is held as a
 * String. Each field has a plain getter and setter that stores values exactly as given, with no
 * parsing or checks. toString prints every field except account_id.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

public class User {
    /**
     * Kept apart from aUuid, and typed as a String here, while Member holds account_id as an int.
     */
    String account_id;
    // 成员id
    String aUuid;
    // 手机号码
    String mNumber;
    // 角色 （invite \ admin \ member）
    String aRole;
    // 所属管理员id ：member属性
    String aMasterid;
    // 账号创建时间
    String aCreateTime;
    // 最近登录时间
    String aLastLoginTime;
    // 信息更新时间
    String aUpdateTime;
    // 账号状态
    String aStatus;
    // 平台号 （android \ ios \ h5）
    String platform;
    // UUID 前6位
    String rootid;
    // token
    String token;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getaUuid() {
        return aUuid;
    }

    public void setaUuid(String aUuid) {
        this.aUuid = aUuid;
    }

    public String getmNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getaRole() {
        return aRole;
    }

    /**
     * The role is a free string; nothing here limits it to invite, admin or member.
     */
    public void setaRole(String aRole) {
        this.aRole = aRole;
    }

    public String getaMasterid() {
        return aMasterid;
    }

    public void setaMasterid(String aMasterid) {
        this.aMasterid = aMasterid;
    }

    public String getaCreateTime() {
        return aCreateTime;
    }

    public void setaCreateTime(String aCreateTime) {
        this.aCreateTime = aCreateTime;
    }

    public String getaLastLoginTime() {
        return aLastLoginTime;
    }

    public void setaLastLoginTime(String aLastLoginTime) {
        this.aLastLoginTime = aLastLoginTime;
    }

    public String getaUpdateTime() {
        return aUpdateTime;
    }

    public void setaUpdateTime(String aUpdateTime) {
        this.aUpdateTime = aUpdateTime;
    }

    public String getaStatus() {
        return aStatus;
    }

    public void setaStatus(String aStatus) {
        this.aStatus = aStatus;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRootid() {
        return rootid;
    }

    /**
     * Stores the value as given; nothing here derives it from aUuid, so keeping the two consistent
     * is left to the caller.
     */
    public void setRootid(String rootid) {
        this.rootid = rootid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Leaves out account_id and prints the token value verbatim along with the other fields.
        return "User{" +
                "aUuid='" + aUuid + '\'' +
                ", mNumber='" + mNumber + '\'' +
                ", aRole='" + aRole + '\'' +
                ", aMasterid='" + aMasterid + '\'' +
                ", aCreateTime='" + aCreateTime + '\'' +
                ", aLastLoginTime='" + aLastLoginTime + '\'' +
                ", aUpdateTime='" + aUpdateTime + '\'' +
                ", aStatus='" + aStatus + '\'' +
                ", platform='" + platform + '\'' +
                ", rootid='" + rootid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
