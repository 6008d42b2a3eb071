/*
 * Mutable bean for one route point: an address plus a plain and a Baidu latitude/longitude pair,
 * all held as strings.
 */
package com.dortalio.hd.myentity;

public class RouteData {

    private String lng;     //经度
    private String bdlat;   //百度lat
    private String address; //地址
    private String bdlng;   //百度lng
    /**
     * Held as a string like every coordinate here, so nothing checks on set that it is numeric.
     */
    private String lat;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getBdlat() {
        return bdlat;
    }

    public void setBdlat(String bdlat) {
        this.bdlat = bdlat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBdlng() {
        return bdlng;
    }

    public void setBdlng(String bdlng) {
        this.bdlng = bdlng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
