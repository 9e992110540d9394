package com.symetia.ceibaii.entity;

/**
 * One entry of the video operation log sent to the server: terminal id, time
 * "yyyy-MM-dd HH:mm:ss", operation type, message and source.
 */
public class DataEntity {
    private String terid;
    private String time;
    private String type;
    private String msg;
    private int source;

    public String getTerid() {
        return terid;
    }

    public void setTerid(String terid) {
        this.terid = terid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
