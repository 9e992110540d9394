package com.symetia.ceibaii.utils;

import android.app.Activity;
import android.content.Context;

import com.symetia.ceibaii.entity.AlarmEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen size and alarm list helpers.
 */
public class CeibaUtils {

    /**
     * Every alarm type AlarmTypeUtils has a name for, in the order of the type filter.
     */
    private static final int[] ALARM_TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            29, 33, 36, 38, 43, 47, 58, 59, 60, 61, 62, 63, 64, 70, 73, 74, 77, 81,
            160, 161, 162, 163, 164, 165, 166, 400, 501, 1000};

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取所有报警类型, unselected, without the "all" entry
     */
    public static List<AlarmEntity> addAllAlarmInfo(Activity activity) {
        List<AlarmEntity> list = new ArrayList<>();
        for (int type : ALARM_TYPES) {
            AlarmEntity entity = new AlarmEntity();
            entity.setAlarmType(type);
            entity.setAlarmName(AlarmTypeUtils.getAlarmNameByType(activity, type));
            list.add(entity);
        }
        return list;
    }

    /**
     * Sorts alarm rows newest first. Paging relies on this: the last row is the oldest alarm.
     */
    public static void sortAlarmList(List<AlarmEntity> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getOSIAlarmInfo().getAlarmTime(),
                a.getOSIAlarmInfo().getAlarmTime()));
    }
}
