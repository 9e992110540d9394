package com.symetia.rmmapdemo.utils;

import android.util.Log;

/**
 * Log output of the app, written through {@link Log}.
 */
public class LogManager {

    /** Tag of the messages logged without one. */
    private static final String DEFAULT_TAG = "Ceibaii";

    private LogManager() {
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
