/*
 * Stand-in for the recorder (MDVR) device SDK's recording search, which is not available: the real
 * one asks the recorder for its recordings. This one asks the stand-in fleet server's
 * /device/calendar and /device/files, which answer from the logged-in device's recordings.
 */
package com.symetia.netsearch;

import com.symetia.common.STEnumType.STStreamType;
import com.symetia.common.STResponseData;
import com.symetia.netdevice.STNetDevice;

/**
 * Channel masks have bit n for 0-based channel n. Without a login or an answer the reply has error
 * -1 and no body.
 */
public class STNetSearch {

    private final STNetDevice mDevice;

    public STNetSearch(STNetDevice device) {
        mDevice = device;
    }

    /**
     * Days of a month (1-12) with recordings: {"RESPONSE":{"CALENDER":["yyyyMMdd" + 8-digit
     * property]}}, property 1 for normal recordings only and 2 for a day with alarm recordings.
     */
    public STResponseData searchCalendarByMonth(int channelMask, STStreamType streamType, int year, int month) {
        return mDevice.query("/device/calendar", "chmask", String.valueOf(channelMask),
                "year", String.valueOf(year), "month", String.valueOf(month));
    }

    /**
     * Recordings between two times ("yyyyMMddHHmmss"), cut to them: {"RESPONSE":{"count",
     * "channels":[0-based],"startTimes","endTimes":["yyyyMMddHHmmss"],"types":[0 normal, 1 alarm]}}.
     */
    public STResponseData searchFilelistByDay(int channelMask, STStreamType streamType, String startTime,
                                              String endTime) {
        return mDevice.query("/device/files", "chmask", String.valueOf(channelMask),
                "start", startTime, "end", endTime);
    }
}
