/*
 * Holds a mark's id, name, position and description; the constructor stores each argument as
 * given, without checks, so nulls stay null.
 */
package com.symetia.rmmapdemo.entity;

/**
 * A fixed mark on the map.
 */
public class RMMarkData {

    public String mMarkID;

    public String mMarkName;

    public RMGPSPoint mRMGPSPoint;

    public String mDescription;

    public RMMarkData(String markID, String markName, RMGPSPoint point, String description) {
        this.mMarkID = markID;
        this.mMarkName = markName;
        this.mRMGPSPoint = point;
        this.mDescription = description;
    }
}
