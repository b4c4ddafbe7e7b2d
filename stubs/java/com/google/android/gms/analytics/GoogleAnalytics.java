// Stand-in for Google Analytics (play-services-analytics): the only served build (8.4.0) needs a
// play-services-basement that can't stand beside the one play-services-location needs. Hands out
// trackers; no hit leaves the machine.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
