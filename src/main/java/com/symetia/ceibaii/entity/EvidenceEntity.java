/*
 * Gson model of one evidence record. The ids, car license, times, size, mark and text fields are
 * read by matching JSON keys to these field names, and only the video array is renamed. Apart from
 * currentPosition, which callers set to keep their own position, the fields are read-only through
 * getters. compareTo orders records by ascending evidence id.
 */
package com.symetia.ceibaii.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EvidenceEntity implements Comparable<EvidenceEntity>, Serializable {

    /**
     * Boxed so a missing id can stay null, but getEvidenceid returns int, and unboxing a null id
     * there throws NullPointerException.
     */
    private Integer evidenceid;

    private int isread;

    // 车牌号
    private String carlicense;

    private String terid;

    private String name;

    private String starttime;

    private String endtime;

    private long timeslot;

    private long size;

    private String image;

    private int mark;

    private String keyword;

    private String desc;

    private String createtime;

    private String evitime;

    private String driver;

    private List<Log> log;

    private List<String> img;
    /**
     * The JSON key video maps to videoInfos; each entry holds a channel and start and end strings.
     */
    @SerializedName("video")
    private VideoInfo[] videoInfos;

    /**
     * Holds a position chosen by the caller through setCurrentPosition; nothing else in this class
     * reads it.
     */
    private int currentPosition;

    public int getEvidenceid() {
        return evidenceid;
    }

    public int getIsread() {
        return isread;
    }

    public String getCarlicense() {
        return carlicense;
    }

    public String getTerid() {
        return terid;
    }

    public String getName() {
        return name;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public long getTimeslot() {
        return timeslot;
    }

    public long getSize() {
        return size;
    }

    public String getImage() {
        return image;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getDesc() {
        return desc;
    }

    public int getMark() {
        return mark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEvitime() {
        return evitime;
    }

    public String getDriver() {
        return driver;
    }

    public List<String> getImg() {
        return img;
    }

    public List<Log> getLog() {
        return log;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public VideoInfo[] getVideoInfos() {
        return videoInfos;
    }

    @Override
    public int compareTo(@NonNull EvidenceEntity o) {
        // getEvidenceid unboxes o's id, so the other record must have a non-null id, or this line
        // throws NullPointerException before the null check below.
        Integer entityEvidenceId = o.getEvidenceid();
        // A record without an id sorts before any other; with ids 5 and 9, 5.compareTo(9) is
        // negative, giving ascending order by id.
        if (evidenceid == null) {
            return -1;
        }else {
           return evidenceid.compareTo(entityEvidenceId);
        }
    }

    public class VideoInfo implements Serializable{
        @SerializedName("chn")
        private int channel;
        @SerializedName("start")
        private String startTime;
        @SerializedName("end")
        private String endTime;

        public int getChannel() {
            return channel;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }
    }

    public class Log implements Serializable{
        private String user;
        private String time;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
