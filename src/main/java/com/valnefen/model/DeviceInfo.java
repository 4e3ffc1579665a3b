/*
 * Records device and app properties as a serializable bean: name, screen size, dpi, OS and app
 * version, and channel. Getters for deviceName, osVersion and channel return "" for null, and the
 * int fields stay 0 until set. appVersion has a setter but no getter in this class.
 */
package com.valnefen.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private String deviceName;             //设备名称
    /**
     * In whatever units the caller passes; nothing here converts or checks the value, so 0 means
     * unset.
     */
    private int screenWidth;              //屏幕宽
    private int screenHeight;               //屏幕高
    private int dpi; 		         	 //dpi
    private String osVersion;   		 //Android版本
    private String appVersion; 		//APP版本
    private String channel; 		//用户渠道

    public String getDeviceName() {
        return deviceName==null?"":deviceName;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getDpi() {
        return dpi;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOsVersion() {
        return osVersion==null?"":osVersion;
    }

    public String getChannel() {
        return channel==null?"":channel;
    }
}
