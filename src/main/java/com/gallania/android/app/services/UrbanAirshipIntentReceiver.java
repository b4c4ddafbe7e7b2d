package com.gallania.android.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.urbanairship.push.PushManager;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.activities.SplashActivity;

/**
 * Receives the push library's broadcasts. When push registration is done the push id (APID) is
 * sent to the gateway with the device; when the user opens a push notification the app is opened
 * from its start screen, with the push's extras.
 */
public class UrbanAirshipIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
            onRegistrationFinished(intent);
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent launch = new Intent(context, SplashActivity.class);
            if (intent.getExtras() != null) {
                launch.putExtras(intent.getExtras());
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launch);
        }
    }

    /**
     * A device not registered yet is registered with the push id; a registered one is updated when
     * its push id or specs changed.
     */
    private void onRegistrationFinished(Intent intent) {
        String apid = intent.getStringExtra(PushManager.EXTRA_APID);
        boolean valid = intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false);
        AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
        if (!valid || TextUtils.isEmpty(apid) || states == null) {
            return;
        }
        if (states.getDeviceId_2() == 0) {
            states.fetchDeviceId(false);
        } else {
            states.updateDeviceIfNeeded();
        }
    }
}
