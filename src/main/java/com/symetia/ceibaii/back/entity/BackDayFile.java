package com.symetia.ceibaii.back.entity;

/**
 * The recordings of a day as the device search returns them under "RESPONSE", read with Gson:
 * parallel arrays of 0-based channel, start and end time "yyyyMMddHHmmss" and file type, count
 * entries long.
 */
public class BackDayFile {
    public int count;
    public int[] channels;
    public String[] startTimes;
    public String[] endTimes;
    public int[] types;
}
