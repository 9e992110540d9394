/*
 * Callback set for GPS subscription and status: sets of string IDs for subscriptions, string-keyed
 * integer status maps, a selected device and an alarm-center toggle.
 */
package com.symetia.ceibaii.listener;

import java.util.Map;
import java.util.Set;

public interface GPSSubscribeListener {
    void setGPSSubscribe(Set<String> allDevIdSet);

    void onChangeGPSSubscribe(Set<String> gpsSubscribeAllSet, boolean checked);

    void setOLStatus(Map<String, Integer> mOLStatusMap);

    void onChangeOLStatus(Map<String, Integer> mOLStatusMap);

    void onSelectedDevId(String devId, String devName);

    void onChangeAlarmCenter(boolean checked);
}
