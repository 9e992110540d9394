package com.symetia.ceibaii.listener;

import com.symetia.ceibaii.entity.AlarmEntity;

/**
 * Actions on a row of the alarm list: ignore (swipe), open for handling, show on the map and play
 * back the alarm.
 */
public interface OnAlarmHandleListener {
    void onIgnore(int position);

    void onItemClick(int position);

    void onMapClick(AlarmEntity entity);

    void onBackVideoClick(int position);
}
