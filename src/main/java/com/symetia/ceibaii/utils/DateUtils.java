package com.symetia.ceibaii.utils;

import com.symetia.rmmapdemo.utils.LogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类. Times are local times of the device. Strings for the server have the form
 * "yyyy-MM-dd HH:mm:ss"; the device SDK and the playback screens use "yyyyMMddHHmmss".
 * Unparsable strings give 0 or null and are logged.
 */
public class DateUtils {
    private static final String TAG = "DateUtils";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_HMS = "yyyyMMddHHmmss";
    private static final String FORMAT_DAY = "yyyyMMdd";
    private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * @param seconds seconds since 1970
     * @param offset  seconds taken off first, e.g. 2592000 for 30 days earlier
     * @return "yyyy-MM-dd HH:mm:ss"
     */
    public static String second2Date(long seconds, long offset) {
        return longToString((seconds - offset) * 1000L, FORMAT_DATE_TIME);
    }

    /**
     * @param millisecond milliseconds since 1970
     * @param offset      milliseconds taken off first
     * @return "yyyyMMddHHmmss"
     */
    public static String seconds2DateByHms(long millisecond, long offset) {
        return longToString(millisecond - offset, FORMAT_HMS);
    }

    /**
     * @param date "yyyy-MM-dd HH:mm:ss"
     * @return milliseconds since 1970
     */
    public static long date2Millisecond(String date) {
        return stringToLong(date, FORMAT_DATE_TIME);
    }

    public static long stringToLong(String time, String format) {
        Date date = parse(time, format);
        return date == null ? 0 : date.getTime();
    }

    public static String longToString(long millisecond, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millisecond));
    }

    /**
     * @return the time in milliseconds, offset milliseconds later
     */
    public static long addTime(String time, String format, long offset) {
        return stringToLong(time, format) + offset;
    }

    /**
     * @return the time in milliseconds, offset milliseconds earlier
     */
    public static long subTime(String time, String format, long offset) {
        return stringToLong(time, format) - offset;
    }

    /**
     * @param hms "yyyyMMddHHmmss"
     */
    public static Date formatHms2Date(String hms) {
        return parse(hms, FORMAT_HMS);
    }

    /**
     * @return seconds since midnight of that day, e.g. 01:02:05 gives 3725; 0 for null
     */
    public static int date2Second(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    public static String formatDate2yyyyMMdd(Date date) {
        return new SimpleDateFormat(FORMAT_DAY, Locale.getDefault()).format(date);
    }

    /**
     * "yyyyMMddHHmmss" to "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateTime(String hms) {
        Date date = parse(hms, FORMAT_HMS);
        return date == null ? "" : longToString(date.getTime(), FORMAT_DATE_TIME);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "yyyyMMddHHmmss"
     */
    public static String formatDateTimeByHms(String dateTime) {
        Date date = parse(dateTime, FORMAT_DATE_TIME);
        return date == null ? "" : longToString(date.getTime(), FORMAT_HMS);
    }

    /**
     * Today from midnight until now, "yyyy-MM-dd HH:mm", joined by "_".
     */
    public static String getCurrentDateStr() {
        Calendar calendar = Calendar.getInstance();
        String end = longToString(calendar.getTimeInMillis(), FORMAT_MINUTE);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        return longToString(calendar.getTimeInMillis(), FORMAT_MINUTE) + "_" + end;
    }

    private static Date parse(String time, String format) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            LogManager.e(TAG, e.getMessage());
            return null;
        }
    }
}
