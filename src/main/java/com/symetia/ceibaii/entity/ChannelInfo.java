package com.symetia.ceibaii.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * State of one video channel. time is when the channel started playing in milliseconds; 0 means
 * stopped and -1 means the channel is not available. It is kept in the saved state of the video
 * screens, so it must be serializable.
 */
public class ChannelInfo implements Serializable, Comparable<ChannelInfo> {
    private static final long serialVersionUID = 5870256379181457206L;
    private int channel;
    private long time;
    private boolean isPlay;
    private boolean isEnable;
    private boolean isChecked;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Earlier started channels come first; channels with the same time (for example none started)
     * keep channel order.
     */
    @Override
    public int compareTo(@NonNull ChannelInfo o) {
        if (time != o.time) {
            return Long.compare(time, o.time);
        }
        return Integer.compare(channel, o.channel);
    }
}
