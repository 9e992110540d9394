package com.symetia.ceibaii.entity;

/**
 * One recorded range on the playback time bar, in seconds of the day, with the file type of the
 * recording.
 */
public class Timestamp {
    private int startTime;
    private int endTime;
    private int type;

    public Timestamp(int startTime, int endTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }
}
