package com.symetia.ceibaii.back;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.decode.NativeSurfaceView;

import java.util.Calendar;

/**
 * What the playback job tests share: the playback tab with a vehicle chosen, the shown playback time,
 * a tap on a day of the calendar and the picture a tile shows.
 */
public final class Playback {

    private Playback() {
    }

    /** Logs in as admin, opens the playback tab, picks the source tab (or null for the first) and M-CB 101. */
    public static PhoneDriver open(String sourceTab) throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap tab_realbacktime_relativelayout", "wait 500");
        if (sourceTab != null) {
            phone.run("tap " + sourceTab, "wait 500");
        }
        phone.run("tap \"Choose a vehicle\"", "wait 1000", "tap \"M-CB 101\"", "wait 3000");
        return phone;
    }

    /** The playback time above the time bar, e.g. "07:55:03 X1". */
    public static String time(PhoneDriver phone) {
        return ((TextView) ((ViewGroup) phone.view("realback_textmovelayout")).getChildAt(0)).getText().toString();
    }

    /** The shown playback time in seconds of the day. */
    public static int seconds(PhoneDriver phone) {
        String[] hms = time(phone).substring(0, 8).split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    /** The day that many days before today. */
    public static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /**
     * A finger taps that day on the calendar (weeks start on Sunday, six rows under the day names),
     * first sliding the calendar to the day's month as a user would.
     */
    public static void tapDay(PhoneDriver phone, Calendar day) throws Exception {
        int month = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        for (int slides = 0; slides < 12 && shownMonth(phone) != month; slides++) {
            phone.run((shownMonth(phone) < month ? "swipe" : "swipe right") + " calendar_view", "wait 2000");
        }
        View calendar = phone.view("calendar_view");
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float names = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                calendar.getResources().getDisplayMetrics());
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        float y = names + (calendar.getHeight() - names) / 6f * (cell / 7 + 0.5f);
        phone.run("touch calendar_view " + x + " " + y, "wait 300");
    }

    /** The month the calendar shows ("M-YYYY" above it) as year * 12 + month from 0. */
    private static int shownMonth(PhoneDriver phone) {
        String[] monthYear = ((TextView) phone.view("btn_playback_current_date")).getText().toString().split("-");
        return Integer.parseInt(monthYear[1]) * 12 + Integer.parseInt(monthYear[0]) - 1;
    }

    /** Whether the tile shows the generated frame of that channel (0-based): its colour near the left edge. */
    public static boolean showsChannel(View tile, int channel) {
        return pixel(tile) == frame(tile, channel);
    }

    /** Whether the tile shows no frame. */
    public static boolean isBlank(View tile) {
        for (int channel = 0; channel < 8; channel++) {
            if (showsChannel(tile, channel)) {
                return false;
            }
        }
        return true;
    }

    private static int pixel(View tile) {
        Bitmap bitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(bitmap));
        return bitmap.getPixel(tile.getWidth() / 10, tile.getHeight() / 2);
    }

    private static int frame(View tile, int channel) {
        Bitmap bitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        NativeSurfaceView.drawFrame(new Canvas(bitmap), tile.getWidth(), tile.getHeight(), channel, null);
        return bitmap.getPixel(tile.getWidth() / 10, tile.getHeight() / 2);
    }
}
