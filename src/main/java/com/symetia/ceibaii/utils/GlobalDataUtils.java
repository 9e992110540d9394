package com.symetia.ceibaii.utils;

import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;

import java.util.List;

/**
 * Process-wide values shared between the video screens and the service: the device being
 * watched, its last GPS data, the track points of the playback, which streams are open and half
 * the height of the video bottom bar.
 */
public class GlobalDataUtils {
    public static int sBottomHeight;

    private static final GlobalDataUtils sInstance = new GlobalDataUtils();

    private String mDeviceId;
    private RMGPSData mRmgpsData;
    private List<RMGPSPoint> mRmgpsPointList;
    private boolean[] mIsOpenStreamTag;

    private GlobalDataUtils() {
    }

    public static GlobalDataUtils getInstance() {
        return sInstance;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public RMGPSData getRmgpsData() {
        return mRmgpsData;
    }

    public void setRmgpsData(RMGPSData rmgpsData) {
        this.mRmgpsData = rmgpsData;
    }

    public List<RMGPSPoint> getRmgpsPointList() {
        return mRmgpsPointList;
    }

    public void setRmgpsPointList(List<RMGPSPoint> rmgpsPointList) {
        this.mRmgpsPointList = rmgpsPointList;
    }

    public boolean[] getIsOpenStreamTag() {
        return mIsOpenStreamTag;
    }

    public void setIsOpenStreamTag(boolean[] isOpenStreamTag) {
        this.mIsOpenStreamTag = isOpenStreamTag;
    }
}
