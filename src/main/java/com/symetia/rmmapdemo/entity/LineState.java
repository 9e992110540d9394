package com.symetia.rmmapdemo.entity;

/**
 * Online state of a vehicle; {@link #get()} is the state value the server reports.
 */
public enum LineState {
    ONLINE(1), OFFLINE(0), UNKNOW(-1);

    private final int value;

    LineState(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }
}
