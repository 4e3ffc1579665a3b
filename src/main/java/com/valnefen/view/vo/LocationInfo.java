/*
 * Holds a located position as latitude and longitude text together with its address and a short
 * label for it; since the coordinates stay strings, any parsing or range check happens wherever
 * they are read.
 */
package com.valnefen.view.vo;

/**
 * 定位信息：经纬度及地址
 */
public class LocationInfo {

    private String lat;
    private String lon;
    private String address;
    //地址标签
    private String addressLabel;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressLabel() {
        return addressLabel;
    }

    public void setAddressLabel(String addressLabel) {
        this.addressLabel = addressLabel;
    }
}
