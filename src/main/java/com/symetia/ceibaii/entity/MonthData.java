/*
 * Holds one calendar day's values: its date, a property code, per-channel states and a GPS flag,
 * with video presence derived from property.
 */
package com.symetia.ceibaii.entity;

import java.util.Arrays;

public class MonthData {

    public int year;
    public int month;
    public int day;
    public int property;
    public int[] channelState;
    public boolean isHasGps;
    //是否有视频
    public boolean isHasVideo() {
        // Property values 1 through 64 inclusive mean video is present; 0 or 65 gives false.
        return property >= 1 && property <= 64;
    }

    @Override
    public String toString() {
        return "MonthData{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", property=" + property +
                ", channelState=" + Arrays.toString(channelState) +
                ", isHasGps=" + isHasGps +
                ", isHasVideo=" + isHasVideo() +
                '}';
    }
}
