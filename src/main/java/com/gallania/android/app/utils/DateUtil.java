/*
 * Answers calendar-day questions about Joda DateTime values by comparing their fields with
 * DateTime.now(), and rewrites transaction timestamps in PATTERN_TRANSACTIONS form as display
 * dates or times. The two rewriting methods return their input unchanged when it does not parse.
 */
package com.gallania.android.app.utils;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateUtil {

    /**
     * Single m and s also parse minutes and seconds without leading zeros, such as a time part of
     * 14:5:9.
     */
    public static final String PATTERN_TRANSACTIONS = "yyyy-MM-dd'T'HH:m:s";
    public static final String FORMAT_DATE_MMddYYYY = "MM/dd/yyyy";
    public static final String FORMAT_DATE_TIME_FULL = "yyyy-MM-dd HH:mm:ss:SSS";
    public static final String FORMAT_TIME_STANDARD = "h:mma";

    public static boolean isThisMonth(@NonNull DateTime transactionDate) {
        DateTime now = DateTime.now();

        return now.getYear() == transactionDate.getYear() &&
                now.getMonthOfYear() == transactionDate.getMonthOfYear();
    }

    public static boolean isToday(@NonNull DateTime transactionDate) {
        DateTime now = DateTime.now();

        return now.getYear() == transactionDate.getYear() &&
                now.getMonthOfYear() == transactionDate.getMonthOfYear() &&
                now.getDayOfMonth() == transactionDate.getDayOfMonth();
    }

    /**
     * minusDays(1) carries across month and year ends, so on the first of a month the last day of
     * the previous month matches.
     */
    public static boolean isYesterday(@NonNull DateTime transactionDate) {
        DateTime yesterday = DateTime.now().minusDays( 1 );

        return yesterday.getYear() == transactionDate.getYear() &&
                yesterday.getMonthOfYear() == transactionDate.getMonthOfYear() &&
                yesterday.getDayOfMonth() == transactionDate.getDayOfMonth();
    }

    public static String getFormattedDateString(String initialDate){
            SimpleDateFormat initialFormat = new SimpleDateFormat(PATTERN_TRANSACTIONS, Locale.US);
            SimpleDateFormat targetFormat = new SimpleDateFormat(FORMAT_DATE_MMddYYYY, Locale.US);

        try {
            // On a ParseException the assignment below is skipped and the original string is
            // returned.
            Date date = initialFormat.parse(initialDate);
            initialDate = targetFormat.format(date);
        } catch (ParseException e) { }

        return initialDate;
    }

    public static String getFormattedTimeString(String initialDate){
        SimpleDateFormat initialFormat = new SimpleDateFormat(PATTERN_TRANSACTIONS, Locale.US);
        SimpleDateFormat targetFormat = new SimpleDateFormat(FORMAT_TIME_STANDARD, Locale.US);

        try {
            Date date = initialFormat.parse(initialDate);
            // A time part of 14:5:9 becomes "2:05pm": the AM/PM marker is lowercased after
            // formatting.
            initialDate = targetFormat.format(date).toLowerCase();
        } catch (ParseException e) { }

        return initialDate;
    }

    public static String getDate(){

        return getDate(FORMAT_DATE_TIME_FULL);
    }

    public static String getDate(String format){

        Calendar calendar = Calendar.getInstance();
        // Unlike the methods above, this uses the device's default locale instead of Locale.US.
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(calendar.getTime());
    }
}
