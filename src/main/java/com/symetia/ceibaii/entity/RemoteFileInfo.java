package com.symetia.ceibaii.entity;

import java.io.Serializable;

/**
 * One recorded file: 0-based channel, start and end time "yyyyMMddHHmmss" and file type. It is
 * carried inside ConnectedCarInfoEntity, so it must be serializable.
 */
public class RemoteFileInfo implements Serializable {
    private static final long serialVersionUID = -2398846733150823217L;
    private int channel;
    private String startTime;
    private String endTime;
    private int fileType;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
