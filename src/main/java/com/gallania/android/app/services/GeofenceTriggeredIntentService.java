/*
 * Turns either a geofencing event or an explicit list of store numbers into one list, then asks
 * the gateway, once per non-empty store number, to process the signed-in customer's waiting
 * orders. Each request runs asynchronously on the shared ordering SpiceManager, and its listener
 * posts a notification keyed by the store number and, on success, removes that store's geofence.
 */
package com.gallania.android.app.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.activities.OrderCheckoutActivity;
import com.gallania.android.app.activities.OrderListActivity;
import com.gallania.android.app.models.PingFederateAccessObject;
import com.gallania.android.app.models.ProcessOrdersResponse;
import com.gallania.android.app.server.WawaProcessOrdersForStoreRequest;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles arrival at a store that has orders waiting. The geofences registered per store (request
 * id = store number) start this service on entering or staying inside; the home screen starts it
 * directly for stores the user is already in. For each store the gateway is asked to process the
 * waiting orders; the user is then notified, and on success the store's geofence is removed.
 */
public class GeofenceTriggeredIntentService extends IntentService {

    /**
     * Marks a direct start; any intent with a different action is read as a geofencing event.
     */
    public static final String ACTION_MANUALLY_TRIPPED_GEOFENCES = "com.gallania.android.app.services.action.MANUALLY_TRIPPED_GEOFENCES";
    public static final String EXTRA_STORE_NUMBERS = "com.gallania.android.app.services.extra.STORE_NUMBERS";

    public GeofenceTriggeredIntentService() {
        // The name labels the IntentService worker thread, which handles queued intents one at a
        // time.
        super(GeofenceTriggeredIntentService.class.getSimpleName());
    }

    /**
     * Processes the orders for the given stores as if their geofences had been entered.
     */
    public static void startActionManuallyTrippedGeofences(Context context, ArrayList<String> storeNumbers) {
        Intent intent = new Intent(context, GeofenceTriggeredIntentService.class);
        intent.setAction(ACTION_MANUALLY_TRIPPED_GEOFENCES);
        // An empty list is harmless; a missing extra is tolerated by the null check in
        // onHandleIntent.
        intent.putStringArrayListExtra(EXTRA_STORE_NUMBERS, storeNumbers);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        List<String> storeNumbers = new ArrayList<String>();
        if (ACTION_MANUALLY_TRIPPED_GEOFENCES.equals(intent.getAction())) {
            ArrayList<String> extra = intent.getStringArrayListExtra(EXTRA_STORE_NUMBERS);
            if (extra != null) {
                storeNumbers.addAll(extra);
            }
        } else {
            // Yields null or an error for intents that carry no geofencing data, and both end
            // handling without any request.
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            if (event == null || event.hasError()) {
                return;
            }
            int transition = event.getGeofenceTransition();
            // Leaving a store does nothing.
            if ((transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL)
                    && event.getTriggeringGeofences() != null) {
                for (Geofence geofence : event.getTriggeringGeofences()) {
                    // The request id is taken as the store number, so geofences must be registered
                    // with the store number as their id.
                    storeNumbers.add(geofence.getRequestId());
                }
            }
        }

        for (String storeNumber : storeNumbers) {
            // Empty or null ids are skipped; duplicates are not removed, so a store listed twice
            // is requested twice.
            if (!TextUtils.isEmpty(storeNumber)) {
                processOrdersForStore(storeNumber);
            }
        }
    }

    /**
     * Only a signed-in user's orders are processed.
     */
    private void processOrdersForStore(final String storeNumber) {
        AppInstanceStates states = AppInstanceStates.getAppInstanceStates();
        // No request is made unless app state exists and the user is logged in, for example after
        // the process was restarted with no signed-in user.
        if (states == null || states.getUserState() != UserState.LOGGEDIN) {
            return;
        }
        PingFederateAccessObject credentials = states.getPfObject();
        // The customer id is what the request sends with the store number; without it nothing is
        // sent.
        if (credentials == null || TextUtils.isEmpty(credentials.customerID)) {
            return;
        }

        // The listener uses the application context because it may run after onHandleIntent has
        // returned and the service has stopped.
        final Context appContext = getApplicationContext();
        WawaProcessOrdersForStoreRequest request = new WawaProcessOrdersForStoreRequest(storeNumber, credentials.customerID);
        SpiceManager manager = states.mgOrderingSpiceManager;
        // The manager is shared through AppInstanceStates and is started here only if it is not
        // already running, so an existing session is reused.
        if (!manager.isStarted()) {
            manager.start(appContext);
        }
        // execute returns at once; the cache key is null, so the result is not cached.
        manager.execute(request, null, -1L, new RequestListener<ProcessOrdersResponse>() {
            @Override
            public void onRequestSuccess(ProcessOrdersResponse response) {
                // The same store always gets the same id, so a newer notification replaces an
                // older one for that store; for store "12" the id is 49*31 + 50 = 1569.
                int notificationId = storeNumber.hashCode();
                if (response != null && response.isSuccess()) {
                    // The orders are on their way, so this store no longer needs watching.
                    LocationUtilities.removeGeofence(appContext, storeNumber);

                    Intent checkout = new Intent(appContext, OrderCheckoutActivity.class);
                    // Tells the checkout screen it was opened from a notification.
                    checkout.putExtra(OrderCheckoutActivity.EXTRA_SOURCE, OrderCheckoutActivity.SOURCE_NOTIFICATION);
                    String title = appContext.getString(R.string.notification_orders_processed_title);
                    NotificationUtil.sendNotification(appContext, notificationId, title,
                            appContext.getString(R.string.notification_orders_processed_body), title,
                            checkout, notificationId, true);
                } else {
                    String title = appContext.getString(R.string.notification_orders_failed_title);
                    // The server's own description is shown when present; a null reply or empty
                    // description falls back to the generic failure text.
                    String body = response != null && !TextUtils.isEmpty(response.getDescription())
                            ? response.getDescription()
                            : appContext.getString(R.string.notification_orders_failed_body);
                    NotificationUtil.sendNotification(appContext, notificationId, title, body, title,
                            new Intent(appContext, OrderListActivity.class), notificationId, true);
                }
            }

            // No notification is posted for a transport failure.
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The geofence stays, so staying at the store triggers another try.
            }
        });
    }
}
