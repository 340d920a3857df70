/*
 * Mutable holder of one device's id, MAC address, serial number, peer id and binding status, read
 * and written through plain accessors that neither check nor convert.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * 设备. status: 0 已绑定, 1 未绑定 (a new Device, until a list says otherwise), 2 绑定中, 3 解绑中, 4 绑定失败
 */
public class Device {
    private String id;
    private String mac;
    private String sn;
    private String peerid;
    /**
     * Defaults to 1; setStatus stores any int, so codes outside 0 to 4 pass through unchanged.
     */
    private int status = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPeerid() {
        return peerid;
    }

    public void setPeerid(String peerid) {
        this.peerid = peerid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
