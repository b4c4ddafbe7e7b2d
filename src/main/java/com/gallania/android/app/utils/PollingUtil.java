/*
 * Schedules an inexact repeating alarm that starts ScheduledService about every PERIOD_SECS
 * seconds on the elapsed-realtime clock, first firing one period after the call.
 */
package com.gallania.android.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.gallania.android.app.services.ScheduledService;

public class PollingUtil
{

    /**
     * Serves as both the first delay and the repeat interval, times 1000 for milliseconds.
     */
    public static final int PERIOD_SECS = 10;

    public static void scheduleAlarms(Context context)
    {
        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ScheduledService.class);
        // With request code 0 and an identical intent, a repeat call yields a matching
        // PendingIntent, so the alarm is replaced rather than duplicated.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

        // start after 10 seconds
        mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + PERIOD_SECS * 1000,
                PERIOD_SECS * 1000, pi);
    }



}
