package com.symetia.calendar.listener;

import android.support.annotation.NonNull;

import java.util.Date;

/**
 * Told about taps on the days of a {@link com.symetia.calendar.view.CalendarView}.
 */
public interface OnItemClickListener {

    /**
     * A day was tapped and is now the selected day.
     */
    void OnItemClick(@NonNull Date date);

    /**
     * A day was pressed long.
     */
    void OnLongPressClick(@NonNull Date date);

    /**
     * What the selected day has, told after a tap and whenever the marks change.
     *
     * @param isHasVideo the day has normal or alarm recordings
     * @param isHasGps   the day has GPS
     */
    void onClickData(boolean isHasVideo, boolean isHasGps);
}
