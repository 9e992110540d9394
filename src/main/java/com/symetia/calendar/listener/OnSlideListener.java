package com.symetia.calendar.listener;

/**
 * Told about horizontal swipes over a {@link com.symetia.calendar.view.CalendarView}; the
 * listener decides whether the month changes.
 */
public interface OnSlideListener {

    /**
     * Swiped to the left (towards the next month).
     */
    void onLeftSlideListener();

    /**
     * Swiped to the right (towards the previous month).
     */
    void onRigthSlideListener();
}
