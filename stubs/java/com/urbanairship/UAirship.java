// Stand-in for the Urban Airship library's UAirship (the real one can't be had here): take-off keeps the application context for the push manager.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

    private static final UAirship sharedAirship = new UAirship();

    private Context applicationContext;

    private UAirship() {
    }

    public static UAirship shared() {
        return sharedAirship;
    }

    /**
     * Must run once, from Application.onCreate, before PushManager is used.
     */
    public static synchronized void takeOff(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("Application argument must not be null");
        }
        sharedAirship.applicationContext = application.getApplicationContext();
    }

    public boolean isFlying() {
        return applicationContext != null;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
