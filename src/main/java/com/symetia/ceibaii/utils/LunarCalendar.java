package com.symetia.ceibaii.utils;

/**
 * 农历. The calendar grid of CalendarAdapter creates one, but the grid shows no lunar dates, so
 * it has nothing to compute.
 */
public class LunarCalendar {
}
