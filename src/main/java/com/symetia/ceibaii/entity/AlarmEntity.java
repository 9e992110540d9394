package com.symetia.ceibaii.entity;

import com.symetia.rmmapdemo.entity.OSIAlarmInfo;

/**
 * A row of the alarm list or of the alarm type filter: the type and its display name, whether the
 * alarm is handled or the type is selected, and the alarm itself for list rows.
 */
public class AlarmEntity {
    private int alarmType;
    private String alarmName;
    private boolean isHandle;
    /** A type starts selected: the filter starts with every type, as the lists' queries do. */
    private boolean isSelected = true;
    private OSIAlarmInfo mOSIAlarmInfo;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public boolean isHandle() {
        return isHandle;
    }

    public void setHandle(boolean handle) {
        isHandle = handle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public OSIAlarmInfo getOSIAlarmInfo() {
        return mOSIAlarmInfo;
    }

    public void setOSIAlarmInfo(OSIAlarmInfo osiAlarmInfo) {
        this.mOSIAlarmInfo = osiAlarmInfo;
    }
}
