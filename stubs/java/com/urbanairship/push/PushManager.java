// Stand-in for the Urban Airship library's PushManager (the real one can't be had here): makes and keeps the device's push id (APID) and tells the app's intent receiver when registration is done. No push service is reachable, so no push ever arrives.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

    /** Broadcast to the intent receiver when the user opened a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    /** Broadcast to the intent receiver when registration has finished, with EXTRA_APID. */
    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";

    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";

    private static final String PREFERENCES_NAME = "com.urbanairship.push";
    private static final String KEY_APID = "apid";
    private static final String KEY_ALIAS = "alias";

    private static PushManager sharedManager;

    private final Context context;
    private final SharedPreferences preferences;
    private Class<? extends BroadcastReceiver> intentReceiver;
    /** Kept for building push notifications; no push reaches this stand-in, so none is built. */
    private CustomPushNotificationBuilder notificationBuilder;

    private PushManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PushManager shared() {
        if (!UAirship.shared().isFlying()) {
            throw new IllegalStateException("UAirship.takeOff must be called before PushManager.shared()");
        }
        // A new take-off (a new application in the same process, as under a test host) gets its own manager.
        if (sharedManager == null || sharedManager.context != UAirship.shared().getApplicationContext()) {
            sharedManager = new PushManager(UAirship.shared().getApplicationContext());
        }
        return sharedManager;
    }

    /**
     * Registers the device for push. The APID is made once, kept in preferences and
     * stays the same from then on. Registration finishes on a later turn of the main thread, so
     * an intent receiver set right after this call still gets the registration broadcast.
     */
    public static void enablePush() {
        final PushManager manager = shared();
        if (manager.preferences.getString(KEY_APID, null) == null) {
            manager.preferences.edit().putString(KEY_APID, UUID.randomUUID().toString()).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.registrationFinished();
            }
        });
    }

    private void registrationFinished() {
        String apid = getAPID();
        if (intentReceiver == null || apid == null) {
            return;
        }
        Intent intent = new Intent(ACTION_REGISTRATION_FINISHED);
        intent.setClass(context, intentReceiver);
        intent.putExtra(EXTRA_APID, apid);
        intent.putExtra(EXTRA_REGISTRATION_VALID, true);
        context.sendBroadcast(intent);
    }

    /**
     * The receiver class that gets this library's broadcasts. It has to be declared in the
     * manifest, as the broadcasts name it explicitly.
     */
    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
        this.intentReceiver = receiver;
    }

    /**
     * The push id of this install, or null while push has never been enabled.
     */
    public String getAPID() {
        return preferences.getString(KEY_APID, null);
    }

    /**
     * The alias pushes can be addressed to. Null clears it.
     */
    public void setAlias(String alias) {
        if (alias == null) {
            preferences.edit().remove(KEY_ALIAS).apply();
        } else {
            preferences.edit().putString(KEY_ALIAS, alias).apply();
        }
    }

    public void setNotificationBuilder(CustomPushNotificationBuilder builder) {
        this.notificationBuilder = builder;
    }
}
