/*
 * Formats the current local time with the pattern yyyy-MM-dd HH:mm:ss:SSS, which puts a colon
 * before the milliseconds.
 */
package com.melrino.csp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    public static String getDate() {
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return format.format(instance.getTime());
    }
}
