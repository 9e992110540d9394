/*
 * Holds a track's id, name, vehicle, line colour and width, the style of the part playback has
 * passed, and its points. That passed-part width and colour have getters but no setters, so every
 * track keeps 5 and 0xAAFF0000.
 */
package com.symetia.rmmapdemo.entity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A track: the points of one vehicle, drawn as a line.
 */
public class RMTrack {

    private int trackID;

    private String trackName;

    private String vehicleId;

    private int trackColor;

    /** Line width of the track. */
    private int trackLineType;

    /** Width and colour of the part that playback has already passed. */
    private int callbackLineWidth = 5;

    private int callbackLineColor = 0xAAFF0000;

    /**
     * A CopyOnWriteArrayList: iterating it while another thread adds points walks a snapshot and
     * throws no ConcurrentModificationException, but each add copies the whole array.
     */
    private CopyOnWriteArrayList<RMGPSPoint> pointList = new CopyOnWriteArrayList<>();

    public int getTrackID() {
        return trackID;
    }

    public void setTrackID(int trackID) {
        this.trackID = trackID;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    public int getTrackLineType() {
        return trackLineType;
    }

    public void setTrackLineType(int trackLineType) {
        this.trackLineType = trackLineType;
    }

    public int getCallbackLineWidth() {
        return callbackLineWidth;
    }

    public int getCallbackLineColor() {
        return callbackLineColor;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this track.
     */
    public CopyOnWriteArrayList<RMGPSPoint> getPointList() {
        return pointList;
    }

    /**
     * Replaces the list outright; passing null makes getPointList return null.
     */
    public void setPointList(CopyOnWriteArrayList<RMGPSPoint> pointList) {
        this.pointList = pointList;
    }
}
