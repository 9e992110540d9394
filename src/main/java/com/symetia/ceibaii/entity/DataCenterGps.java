package com.symetia.ceibaii.entity;

/**
 * Alarm position handed over by the data centre web page through AndroidWebView.loadGps, read with
 * Gson: {"lat", "lng", "device", "carLicense", "angle", "alarmType", "speed",
 * "alarmTime": "yyyy-MM-dd HH:mm:ss"}.
 */
public class DataCenterGps {
    public double lat;
    public double lng;
    public String device;
    public String carLicense;
    public int angle;
    public int alarmType;
    public double speed;
    public String alarmTime;
}
