/*
 * JSON of one point (an element of "data" of POST /api/v1/basic/gps/detail, read with Gson):
 * {"gpslat": 22.5, "gpslng": 113.9, "speed": 42, "direction": 90, "gpstime": "yyyy-MM-dd HH:mm:ss"}
 * speed: whole km/h; direction: whole degrees (0 north, clockwise); gpstime: local time.
 */
package com.symetia.rmmapdemo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A position on the map, and a point of a track.
 */
public class RMGPSPoint {

    @SerializedName("gpslat")
    public double latitude;

    @SerializedName("gpslng")
    public double longitude;

    /** Speed in km/h. */
    @SerializedName("speed")
    public int speed;

    /** Direction in degrees, 0 north, clockwise. */
    @SerializedName("direction")
    public int direction;

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
    @SerializedName("gpstime")
    public String gpsTime;

    private int alarmType;

    private String location;

    public RMGPSPoint() {
    }

    public RMGPSPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    /**
     * @return the time of the fix as seconds of its day, e.g. 45045 for "... 12:30:45"; 0 without
     * a time
     */
    public int getSecondTime() {
        if (gpsTime == null || gpsTime.length() < 19) {
            return 0;
        }
        int hour = Integer.parseInt(gpsTime.substring(11, 13));
        int minute = Integer.parseInt(gpsTime.substring(14, 16));
        int second = Integer.parseInt(gpsTime.substring(17, 19));
        return hour * 3600 + minute * 60 + second;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
