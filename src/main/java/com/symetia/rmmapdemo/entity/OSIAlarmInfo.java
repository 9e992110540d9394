/*
 * JSON (read with Gson): an element of a session alarm message and of "d" of the alarm queries:
 * {"d": deviceId, "alarmid": "string id", "type": int, "time": seconds since 1970,
 *  "desc": "text", "dealtype": 1 unprocessed | 2 processed, "dealuser": "name",
 *  "dealtime": "yyyy-MM-dd HH:mm:ss", "eid": "evidence id or empty", "gps": {OSIGPSInfo}}
 * "gps" must be present (lat/lng 0 when the alarm has no fix).
 */
package com.symetia.rmmapdemo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An alarm of a vehicle, with the position it was raised at.
 */
public class OSIAlarmInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("d")
    public String deviceId;

    @SerializedName("alarmid")
    public String alarmId;

    @SerializedName("type")
    public int alarmType;

    /** Time of the alarm in seconds since 1970. */
    @SerializedName("time")
    public long alarmTime;

    @SerializedName("desc")
    public String alarmDesc;

    /** 1 unprocessed, 2 processed. */
    @SerializedName("dealtype")
    public int dealType;

    @SerializedName("dealuser")
    public String dealUsr;

    @SerializedName("dealtime")
    public String dealTime;

    @SerializedName("eid")
    public String mEvidenceId;

    @SerializedName("gps")
    public OSIGPSInfo gpsEntity;

    /** Alarm time as the server wrote it, "yyyy-MM-dd HH:mm:ss". */
    public String mEvidenceTime;

    /** The plate, filled in by the app. */
    public String mVehicleName;

    /** Whether the live map has drawn this alarm already. */
    private boolean isDrawMarker;

    public String getAlarmId() {
        return alarmId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getAlarmDesc() {
        return alarmDesc;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public OSIGPSInfo getGpsEntity() {
        return gpsEntity;
    }

    public boolean isDrawMarker() {
        return isDrawMarker;
    }

    public void setDrawMarker(boolean drawMarker) {
        isDrawMarker = drawMarker;
    }
}
