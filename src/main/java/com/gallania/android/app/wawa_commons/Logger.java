package com.gallania.android.app.wawa_commons;

import android.util.Log;

/**
 * Shared log front for the request and storage code. Each call hands the tag and message on to
 * android.util.Log at the matching level.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

}
