/*
 * Write-only value object: callers fill it through setters and Gson reads the private fields, so
 * field names become the JSON keys the page sees.
 */
package com.dortalio.hd.myentity;

/**
 * 返回给页面的位置，由Gson写出
 */
public class Location {
    /**
     * The numeric fields are written as 0 when never set, since primitives cannot be null, whereas
     * unset strings are left out under Gson's default settings.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String province;
    private String city;
    private String district;
    private String locationType;
    private double speed;     //米/秒
    private int accuracy;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }
}
