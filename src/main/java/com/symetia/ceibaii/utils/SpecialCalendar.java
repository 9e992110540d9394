/*
 * Calendar helpers for a month view: a leap-year test, the length of a month and the weekday on
 * which a month begins, with the last two results also kept in fields.
 */
package com.symetia.ceibaii.utils;

import java.util.Calendar;

public class SpecialCalendar {
    /**
     * Holds the last value from getDaysOfMonth, which is returned again for a month outside 1 to
     * 12.
     */
    private int daysOfMonth = 0;
    private int dayOfWeek = 0;

    public SpecialCalendar() {
    }

    public boolean isLeapYear(int year) {
        // A year divisible by 400 is a leap year; otherwise it must be divisible by 4 and not by
        // 100. For example, 400 is a leap year, 300 is not, and 12 is.
        return year % 100 == 0 && year % 400 == 0 ? true:(year % 4 == 0
            && year % 100 != 0 ? true : false);
    }

    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 2:
                daysOfMonth = isLeapyear ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
        }

        return daysOfMonth;
    }

    /**
     * month is 1-based; the result runs from 0 for Sunday to 6 for Saturday, using the default
     * time zone and locale from Calendar.getInstance.
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a 0-based
        // column index.
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;
    }
}
