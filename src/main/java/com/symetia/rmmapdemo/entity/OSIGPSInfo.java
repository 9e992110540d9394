/*
 * JSON (read with Gson): the "p" value of a session GPS entry {"d": deviceId, "p": {...}} and the
 * "gps" object of an OSIAlarmInfo:
 * {"lat": 22.5, "lng": 113.9, "speed": 4250, "course": 9000, "time": 1700000000}
 * speed: hundredths of km/h; course: hundredths of a degree (0 north, clockwise);
 * time: seconds since 1970. The device id comes from "d".
 */
package com.symetia.rmmapdemo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The last known position of a vehicle as the platform session reports it.
 */
public class OSIGPSInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String deviceId;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    /** Speed in hundredths of km/h. */
    @SerializedName("speed")
    public double speed;

    /** Course in hundredths of a degree. */
    @SerializedName("course")
    public int course;

    /** Time of the fix in seconds since 1970. */
    @SerializedName("time")
    public long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * @return false for the position (0, 0), which means no fix
     */
    public boolean isExistGps() {
        return latitude != 0.0 || longitude != 0.0;
    }
}
