package com.gallania.android.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.gallania.android.app.utils.LocationUtilities;

/**
 * Started by the repeating alarm of PollingUtil and by the low-power location updates that
 * LocationUtilities requests for this service. A location delivered with the intent becomes the
 * app's current location; every run also drops geofences whose time is up.
 */
public class ScheduledService extends IntentService {

    public ScheduledService() {
        super(ScheduledService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
            final Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
            if (location != null) {
                // Location listeners update screens, so the new fix is handed over on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LocationUtilities.updateCurrentLocation(location);
                    }
                });
            }
        }

        LocationUtilities.cleanupExpiredGeofences();
    }
}
