/*
 * Holds the server's upgrade rule: latest version, a none/optional/force indicator, a counter that
 * markAsShown lowers, and a snooze length in hours. From these it decides when the upgrade dialog
 * may appear. shouldShowUpgradeDialog reads lastShownTimestamp through getNextShowDateTime.
 * markAsShown, meant for each display, lowers the counter, can raise the indicator to force and
 * stamps the time. The two methods therefore share lastShownTimestamp, interval and intervalTime.
 */
package com.gallania.android.app.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class AppUpgradeRequirements {
    public final static int INDICATOR_NONE = 0;
    public final static int INDICATOR_OPTIONAL = 1;
    public final static int INDICATOR_FORCE = 2;
    /**
     * Joda formatters are immutable, so one static ISO instance without milliseconds serves every
     * object, both to print and to parse lastShownTimestamp.
     */
    private static DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTimeNoMillis();
    public static final Integer NO_VALUE = -1;

    String latestAppVersion;
    /**
     * Starts at -1, which matches neither NONE, OPTIONAL nor FORCE. shouldShowUpgradeDialog treats
     * it like any non-NONE value.
     */
    int indicator = NO_VALUE;
    Integer interval;
    Integer intervalTime;

    /** When the upgrade dialog was last shown */
    @JsonIgnore
    String lastShownTimestamp;

    /**
     * Builds a summary of the current requirements
     */
    private void logRequirements() {
        final String TAG = getClass().getCanonicalName();

        String format = "Indicator: %d\n"
                + "Interval: %d\n"
                + "Interval Time: %d\n"
                + "Last Time: %s\n"
                + "Next Time: %s";
        String.format(format,
                getIndicator(), getInterval(), getIntervalTime(), getLastShownTimestamp(), getNextShowDateTime(getIntervalTime()));
    }

    public AppUpgradeRequirements() { }

    /** full constructor */
    public AppUpgradeRequirements(String latestAppVersion, int indicator, Integer interval, Integer intervalTime) {
        this.latestAppVersion = latestAppVersion;
        this.indicator = indicator;
        this.interval = interval;
        this.intervalTime = intervalTime;
        this.lastShownTimestamp = null;
    }

    /**
     * Adds the given hours to the last shown time, or to now when none is stored. For example,
     * last shown at 10:00 with 24 gives 10:00 the next day. The -1 that getIntervalTime returns
     * when unset gives an hour earlier. An unparsable stored string makes parseDateTime throw
     * IllegalArgumentException.
     */
    public DateTime getNextShowDateTime(int snoozeTimeinHours) {
        final DateTime snoozeTime = lastShownTimestamp == null ? DateTime.now() : dateTimeFormatter.parseDateTime(lastShownTimestamp);
        return snoozeTime.withDurationAdded(Duration.standardHours(snoozeTimeinHours), 1);
    }

    public String getLatestAppVersion() {
        return latestAppVersion;
    }

    public void setLatestAppVersion(String latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    public int getIndicator() {
        return indicator;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setIndicator(Integer indicator) {
        this.indicator = indicator;
    }

    /**
     * An absent interval reads as -1, which markAsShown then lowers to -2.
     */
    public int getInterval() {
        return interval != null ? interval : NO_VALUE;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public Integer getIntervalTime() {
        return intervalTime != null ? intervalTime : NO_VALUE;
    }

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getLastShownTimestamp() {
        return lastShownTimestamp;
    }

    /**
     * Prints with the shared formatter, so the stored text parses back in getNextShowDateTime.
     */
    public void setLastShownTimestamp(DateTime lastShownTimestamp) {
        this.lastShownTimestamp = dateTimeFormatter.print(lastShownTimestamp);
    }

    public void setLastShownTimestamp(String lastShownTimestamp) {
        this.lastShownTimestamp = lastShownTimestamp;
    }

    /**
     * Indicates if upgrade dialog has to be shown
     */
    public boolean shouldShowUpgradeDialog() {
        // With indicator 0 the dialog never shows. Any other value, including the default -1, goes
        // on to the timestamp checks.
        final int indicator = getIndicator();
        if (indicator == INDICATOR_NONE) {
            return false;

        } else if ((INDICATOR_FORCE != indicator || !TextUtils.isEmpty(getLastShownTimestamp())) && !TextUtils.isEmpty(getLastShownTimestamp())) {
            // Reached only when a last-shown time exists, since the compound test above reduces to
            // that. A FORCE indicator is then also held back until the snooze period has passed.
            final boolean isBeforeNow = getNextShowDateTime(getIntervalTime()).isBeforeNow();
            return isBeforeNow;

        } else {
            // With no last-shown time, any non-NONE indicator shows the dialog straight away.
            return true;
        }
    }

    public AppUpgradeRequirements markAsShown() {
        // Traced with interval 2 and OPTIONAL: the first call leaves 1. The second gives 0, raises
        // the indicator to FORCE and stores 0. A third gives -1, which zeroes intervalTime.
        int currentInterval = getInterval() - 1;

        // Escalation happens once, on the call that lowers the interval from 1 to 0, unless the
        // indicator is already FORCE.
        if (currentInterval == 0 && getIndicator() != INDICATOR_FORCE) {
            setIndicator(INDICATOR_FORCE);
        } else if (currentInterval <= 0){
            setIntervalTime(0);
        }

        // The count is clamped so it is stored as 0 at the lowest, never negative.
        setInterval(currentInterval > 0 ? currentInterval : 0);
        // Stamping after the counter update means shouldShowUpgradeDialog measures the snooze from
        // this display. The method returns this so calls can be chained.
        setLastShownTimestamp(DateTime.now());

        return this;
    }
}
