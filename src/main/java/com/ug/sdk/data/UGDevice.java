/*
 * The device facts sent with /user/init.
 */
package com.ug.sdk.data;

/**
 * A plain mutable holder with no validation: each setter overwrites its field and each getter
 * returns it as stored, so unset strings read null and unset ints read 0.
 */
public class UGDevice {

    private String deviceID;
    private String mac;
    private String deviceType;
    /** 1 = Android */
    private int deviceOS;
    /**
     * The DPI is kept as text rather than a number, so nothing here parses it or checks its range.
     */
    private String deviceDpi;
    /**
     * This is an int here, while UGRoleData holds its channel ID as a String; when unset it reads
     * 0.
     */
    private int channelID;
    private String packageName;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceOS() {
        return deviceOS;
    }

    /**
     * Any int is accepted, and the field comment gives a meaning only to 1; when never set, the
     * value is 0.
     */
    public void setDeviceOS(int deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceDpi() {
        return deviceDpi;
    }

    public void setDeviceDpi(String deviceDpi) {
        this.deviceDpi = deviceDpi;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
