/*
 * Tracks the device's best-known location and keeps a set of persisted geofences registered.
 * Readings come from the platform LocationManager listener and from fused-location updates. Each
 * reading goes through updateCurrentLocation, which keeps it only if isBetterLocation prefers it
 * over the one held in the application state, then reverse-geocodes it on a background task.
 * Geofences are stored as JSON in default shared preferences, and each load-modify-save of that
 * record runs while holding a one-permit semaphore. Registering or removing fences needs a
 * connected GoogleApiClient, so removals asked for while it is disconnected wait in a queue that
 * the connection callback drains after re-registering the stored fences.
 */
package com.gallania.android.app.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.GeofenceWrapper;
import com.gallania.android.app.services.GeofenceTriggeredIntentService;
import com.gallania.android.app.services.ScheduledService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * All state and behaviour are static. The interface methods at the bottom are empty, and the
 * GoogleApiClient is built with the separate static connectionCallbacks and
 * connectionFailedListener instead.
 */
public class LocationUtilities implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    public static final int DEFAULT_GEOFENCE_RADIUS = 250;
    /**
     * milesBetween multiplies a distance in meters by this, e.g. 1609 m * 0.000621371 ≈ 1.0 mile.
     */
    public static final double MILES_PER_METER = 0.000621371;
    public static final String TAG = LocationUtilities.class.getSimpleName();
    /**
     * Each geofence operation waits at most 30 seconds for geofenceLock. If the permit is not
     * obtained in that time, the operation is skipped and not retried.
     */
    public static final long GEOFENCE_LOCK_WAIT_TIMEOUT = 30L;
    public static final TimeUnit GEOFENCE_LOCK_WAIT_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * A single permit makes each load-modify-save of the stored geofence record run alone, so
     * concurrent add and remove calls cannot overwrite each other's changes.
     */
    private static final Semaphore geofenceLock = new Semaphore(1);
    /**
     * Only logs. The client stays disconnected, so later calls see isConnected() false and call
     * connect() again.
     */
    private static final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.d(TAG, "connectionFailedListener.onConnectionFailed()");
        }
    };
    /**
     * Receives the updates started by startFusedLocationUpdates and passes each one through the
     * same better-location filter as the platform readings.
     */
    private static final LocationListener fusedLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationUtilities.updateCurrentLocation(location);
        }
    };
    /**
     * Set by updateLocation from an Activity's Application. While it is null,
     * updateCurrentLocation drops every reading.
     */
    static AppInstanceStates appInstanceStates;
    /**
     * updateLocation registers this listener for every provider with zero time and distance
     * limits.
     */
    static android.location.LocationListener gpsLocationListener = new android.location.LocationListener() {
        public void onLocationChanged(android.location.Location loc) {
            try {
                LocationUtilities.updateCurrentLocation(loc);

                // After one reading from the GPS, passive or network provider, the listener
                // unregisters itself from all providers, so the continuous updates stop after the
                // first such fix.
                boolean isGpsLoc = loc.getProvider().equals(android.location.LocationManager.GPS_PROVIDER) || loc.getProvider().equals(android.location.LocationManager.PASSIVE_PROVIDER) || loc.getProvider().equals(android.location.LocationManager.NETWORK_PROVIDER);
                if (isGpsLoc) {
                    locationManager.removeUpdates(gpsLocationListener);
                    locationManager.removeUpdates(this);
                }
            } catch (IllegalArgumentException iae) {
                // Logged and swallowed so the callback returns normally.
                Log.e(TAG, "IllegalArgumentException: ", iae);
            }
        }

        // Records each provider's availability in the shared providerStatus map. For GPS, becoming
        // available starts a low-power periodic request delivered to ScheduledService, and losing
        // service cancels it.
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AppInstanceStates states = AppInstanceStates.getAppInstanceStates();

            switch (status) {
                case LocationProvider.AVAILABLE:
                    states.providerStatus.put(provider, true);
                    if (provider.equals(LocationManager.GPS_PROVIDER)) {
                        // Uses request code 0 and no flags, the same as updateLocation, so both
                        // build the same PendingIntent identity and removeUpdates cancels either
                        // registration.
                        scheduledPendingIntent = PendingIntent.getService(states, 0, new Intent(states, ScheduledService.class), 0);
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setAltitudeRequired(false);
                        criteria.setBearingRequired(false);
                        criteria.setCostAllowed(true);
                        criteria.setPowerRequirement(Criteria.POWER_LOW);
                        // Asks for updates at most every 420000 ms (7 minutes) with no minimum
                        // distance.
                        locationManager.requestLocationUpdates(420000L, 0, criteria, scheduledPendingIntent);

                    }
                    break;

                // Being out of service and being temporarily unavailable are handled identically:
                // the provider is marked false and the GPS periodic request is cancelled.
                case LocationProvider.OUT_OF_SERVICE:
                    states.providerStatus.put(provider, false);
                    if (provider.equals(LocationManager.GPS_PROVIDER) && scheduledPendingIntent != null) {
                        locationManager.removeUpdates(scheduledPendingIntent);
                    }
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    states.providerStatus.put(provider, false);
                    if (provider.equals(LocationManager.GPS_PROVIDER) && scheduledPendingIntent != null) {
                        locationManager.removeUpdates(scheduledPendingIntent);
                    }
                    break;
            }
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Set by updateLocation. The platform listener and onStatusChanged dereference it, which works
     * because they are only registered after updateLocation has assigned it.
     */
    static LocationManager locationManager;
    /**
     * Null until GPS availability starts the periodic ScheduledService request; the null checks
     * keep removeUpdates from being called before that.
     */
    private static PendingIntent scheduledPendingIntent;
    /**
     * Built lazily by getGoogleApiClient and shared by every geofence and fused-location call.
     * startFusedLocationUpdates reads it directly, so getGoogleApiClient must have run first.
     */
    private static GoogleApiClient googleApiClient;
    /**
     * Created only when updateLocation receives an Activity. GetNearestAddress skips the lookup
     * when it is null, but getLatLong uses it unchecked.
     */
    private static Geocoder geocoder;
    private static PendingIntent geofencePendingIntent;
    /**
     * Store IDs whose removal was requested while the client was disconnected. A concurrent queue
     * is used because callers add to it and onConnected drains it.
     */
    private static ConcurrentLinkedQueue<String> pendingGeofenceRemovals = new ConcurrentLinkedQueue<>();

    private static final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Log.d(TAG, "GoogleApiClient.ConnectionCallbacks.onConnected(" + (bundle != null ? bundle.toString() : "<null>") + ")");
            // Persisted fences are registered before the queued removals run. Fences that are
            // stored and also queued therefore end up unregistered, because the removal comes
            // last.
            initPersistedGeofences(AppInstanceStates.getAppInstanceStates());

            List<String> expiredGeofences = new ArrayList<>();
            // Polling until null empties the queue. IDs added after the last poll stay queued for
            // the next connection.
            String currGeofence = pendingGeofenceRemovals.poll();
            while (currGeofence != null) {
                expiredGeofences.add(currGeofence);
                currGeofence = pendingGeofenceRemovals.poll();
            }

            // With an empty list, removeGeofences only fetches the client and does nothing else.
            removeGeofences(AppInstanceStates.getAppInstanceStates(), expiredGeofences);
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.d(TAG, "GoogleApiClient.ConnectionCallbacks.onConnectionSuspended(" + i + ")");
        }
    };

    /**
     * Returns true only when the reading replaced the stored location; updateLocation relies on
     * this to stop after the first accepted last-known location.
     */
    public static boolean updateCurrentLocation(android.location.Location newLocation) {
        Log.d(TAG, "updateCurrentLocation called with loc: " + (newLocation != null ? new Gson().toJson(newLocation) : "null"));
        boolean didUpdate = false;

        if (appInstanceStates != null) {
            Location currentLoc = appInstanceStates.getCurrentLocation();

            if (newLocation != null && isBetterLocation(newLocation, currentLoc)) {
                appInstanceStates.updateCurrentLocation(newLocation);
                // The reverse geocoding runs on an AsyncTask worker thread. The address reaches
                // the application state in onPostExecute on the main thread.
                new GetNearestAddress().execute(newLocation);

                didUpdate = true;
            }
        }

        return didUpdate;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    protected static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }
        // Only results[0], the distance in meters, is read. The extra slots receive the bearings
        // that distanceBetween fills in when the array is longer.
        float[] results = new float[4];
        results[0] = 0;
        results[1] = 0;
        results[2] = 0;
        results[3] = 0;
        Location.distanceBetween(currentBestLocation.getLatitude(), currentBestLocation.getLongitude(),
                location.getLatitude(), location.getLongitude(), results);
        float currentBestLocationAccuracy = currentBestLocation.getAccuracy();
        // A reading with no accuracy reports 0, so it is treated as 10 m to keep the distance
        // threshold below above zero.
        if (currentBestLocationAccuracy <= 0) {
            currentBestLocationAccuracy = 10f;
        }
        // A jump farther than four times the old accuracy is accepted before timing is checked.
        // For example, with an old accuracy of 20 m the threshold is 80 m, so a fix 100 m away
        // wins even if it is hours older.
        if (results[0] > (currentBestLocationAccuracy * 4)) {
            // A new location that is really far away compared to the accuracy is always taken
            return true;
        }
        // Check whether the new location fix is newer or older
        final int TEN_MINUTES = 1000 * 60 * 10;
        // Both times are in milliseconds, and TEN_MINUTES is 600000 ms.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TEN_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TEN_MINUTES;
        boolean isNewer = timeDelta > 0;


        // If it's been more than ten minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than ten minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocationAccuracy);
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;


        // Check if the old and new location are from the same provider (does not affect the result)
        boolean isFromSameProvider = false;

        String locProvider = location.getProvider();
        String curBestLocProvider = currentBestLocation.getProvider();

        if (locProvider != null) {
            isFromSameProvider = locProvider.equals(curBestLocProvider);
        }

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        }
        return false;
    }

    /**
     * Sets the location manager, takes the first better last known location and requests location updates
     *
     * @param context current context
     */
    public static void updateLocation(Context context) {
        // Assigns the shared static manager that the listeners and onStatusChanged use.
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getAllProviders();

        // The app state and geocoder are only (re)set from an Activity. With any other context the
        // earlier values stay, and if they were never set, readings are dropped.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            appInstanceStates = (AppInstanceStates) activity.getApplication();
            geocoder = new Geocoder(activity);

        }
        // Walks providers in the order getAllProviders returns them. With no stored location, the
        // first non-null last-known reading is accepted and ends the loop.
        for (String provider : providers) {
            android.location.Location loc = locationManager.getLastKnownLocation(provider);
            if (loc != null) {
                try {
                    if (updateCurrentLocation(loc)) {
                        break;
                    }
                } catch (IllegalArgumentException iae) {
                    // Swallowed so that the remaining providers are still tried.
                    iae.printStackTrace();
                }
            }
        }

        //if GPS provided then get GPS lat long
        if (AppInstanceStates.getAppInstanceStates() != null && AppInstanceStates.getAppInstanceStates().providerStatus.get(LocationManager.GPS_PROVIDER)) {
            scheduledPendingIntent = PendingIntent.getService(context, 0, new Intent(context, ScheduledService.class), 0);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            locationManager.requestLocationUpdates(420000L, 0, criteria, scheduledPendingIntent);

        }

        for (String provider : providers) {
            // Continuous updates from every provider feed gpsLocationListener, which unregisters
            // itself after its first GPS, network or passive reading.
            locationManager.requestLocationUpdates(provider, 0l, 0, gpsLocationListener);
        }
    }

    /**
     * Forward-geocodes the model's geocode string and takes the first match. As a side effect it
     * writes that match's coordinates into the model, and it returns null when there is no match.
     * Geocoder calls block, so this runs from GetDistanceOf's background step.
     */
    public static android.location.Address getLatLong(AddressModel addressModel) throws IOException {
        Log.d(TAG, "getting latLong for " + addressModel.toGeocodeString());

        List<android.location.Address> addresses = geocoder.getFromLocationName(addressModel.toGeocodeString(), 1, 0, 0, 0, 0);

        android.location.Address address = null;
        if (addresses.size() > 0) {
            address = addresses.get(0);
            addressModel.latitude = addresses.get(0).getLatitude();
            addressModel.longitude = addresses.get(0).getLongitude();
            Log.d(TAG, "done latitude=" + addressModel.latitude + " longitude=" + addressModel.longitude);
            address = addresses.get(0);
        } else {
            Log.d(TAG, "could not get lattitude for " + addressModel.toGeocodeString());
        }
        return address;
    }

    /**
     * Uses the platform ellipsoidal distance and returns the result in meters, widened from float.
     */
    public static double metersBetween(double lat1, double long1, double lat2, double long2) {
        float[] results = new float[1];

        android.location.Location.distanceBetween(lat1, long1, lat2, long2, results);

        return Float.valueOf(results[0]).doubleValue();
    }

    /**
     * Converts meters to miles, e.g. 5000 m * 0.000621371 ≈ 3.107 miles.
     */
    public static double milesBetween(double lat1, double long1, double lat2, double long2) {
        float[] results = new float[1];

        android.location.Location.distanceBetween(lat1, long1, lat2, long2, results);

        double distanceInMeters = results[0];

        return distanceInMeters * MILES_PER_METER;
    }

    /**
     * Reverse-geocodes one location to the nearest address. An IOException, a missing geocoder or
     * an empty result all produce null.
     */
    public static class GetNearestAddress extends AsyncTask<android.location.Location, Void, Address> {

        @Override
        protected android.location.Address doInBackground(android.location.Location... params) {
            List<android.location.Address> addresses = new ArrayList<>();
            try {
                if (geocoder != null) {
                    addresses = geocoder.getFromLocation(params[0].getLatitude(), params[0].getLongitude(), 1);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            android.location.Address address = null;
            if (addresses.size() > 0) {
                address = addresses.get(0);
            }
            return address;
        }

        @Override
        protected void onPostExecute(android.location.Address address) {
            // Runs on the main thread and passes the result on even when it is null.
            appInstanceStates.updateCurrentAddress(address);

            Log.d(TAG, "got Address = " + address);
        }
    }

    /**
     * Finds the distance in meters from a given point to an address and writes it into the model's
     * CURRENT or SEARCHED distance field. Start it with new GetDistanceOf(model, type).from(new
     * Double[]{lat, lng}).
     */
    public static class GetDistanceOf extends AsyncTask<Double[], Void, Double[]> {

        AddressModel addressModel;
        AppInstanceStates.LocationType locationType;
        double latitude;
        double longitude;

        public GetDistanceOf(AddressModel addressModel, AppInstanceStates.LocationType locationType) {
            this.addressModel = addressModel;
            this.locationType = locationType;
        }

        /**
         * Runs on THREAD_POOL_EXECUTOR so that several distance lookups proceed in parallel
         * instead of queueing on AsyncTask's serial default. Returns this for chaining.
         */
        public GetDistanceOf from(Double[]... params) {

            this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);

            return this;
        }

        @Override
        protected Double[] doInBackground(Double[]... params) {
            try {
                // The fields are written here on the worker thread and read in onPostExecute;
                // AsyncTask makes such writes visible to onPostExecute.
                this.latitude = params[0][0];
                this.longitude = params[0][1];
                // Either coordinate being exactly 0 counts as unset and triggers geocoding.
                if (addressModel.latitude != 0 && addressModel.longitude != 0) {
                    return new Double[]{addressModel.latitude, addressModel.longitude};
                } else {
                    // getLatLong also stores the found coordinates in the model, so later runs
                    // take the branch above and skip geocoding.
                    android.location.Address address = getLatLong(addressModel);
                    if (address != null) {
                        return new Double[]{address.getLatitude(), address.getLongitude()};
                    }
                }
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When an exception occurs or no match is found, null is returned and onPostExecute
            // leaves both distance fields untouched.
            return null;
        }

        @Override
        protected void onPostExecute(Double[] latlong) {
            float[] results = new float[4];
            results[0] = 0;
            results[1] = 0;
            results[2] = 0;
            results[3] = 0;
            if (latlong != null) {
                android.location.Location.distanceBetween(latlong[0], latlong[1], latitude, longitude, results);
                // A location type other than CURRENT or SEARCHED computes the distance but stores
                // it nowhere.
                if (locationType == AppInstanceStates.LocationType.CURRENT)
                    addressModel.distanceFromCurrentLocation = results[0];
                if (locationType == AppInstanceStates.LocationType.SEARCHED)
                    addressModel.distanceFromSearchedLocation = results[0];
            }

        }
    }

    public static boolean areLocationServicesEnabled(@NonNull Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Only the GPS provider is checked, so a device with only network location enabled reports
        // false.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //Checks if a location is within the geofence center and radius or not
    public static boolean isInGeofence(Location location, double centerLatitude, double centerLongitude, int radiusMeters) {
        double distanceInMeters = LocationUtilities.metersBetween(location.getLatitude(), location.getLongitude(), centerLatitude, centerLongitude);

        String msg = "Distance to geofence center calculated to be: %f and fence radius is %d";
        Log.d(TAG, String.format(msg, distanceInMeters, radiusMeters));
        // The boundary is inclusive: a point exactly radiusMeters from the center counts as
        // inside.
        return distanceInMeters <= radiusMeters;
    }

    public static void initGeofence(Context context, String storeId, double latitude, double longitude, int radius) {
        // 1000 * 60 * 60 * 3 = 10,800,000 ms. The expiry is three hours after the moment of this
        // call.
        final int GEOFENCE_TIMEOUT_MILLIS = 1000 * 60 * 60 * 3;    //3 hours

        GeofenceWrapper.GeofenceInitializationData geofenceInitData = new GeofenceWrapper.GeofenceInitializationData(storeId, latitude, longitude, radius, new Date().getTime() + GEOFENCE_TIMEOUT_MILLIS);

        if (context == null) {
            Log.wtf(TAG, "attempted to initialize a geofence with a null context!");
        } else {
            // On the first call this builds the client and starts connecting.
            GoogleApiClient googleApiClient = getGoogleApiClient(context);

            try {
                // If the permit is not obtained within 30 s, the geofence is neither saved nor
                // registered.
                if (geofenceLock.tryAcquire(GEOFENCE_LOCK_WAIT_TIMEOUT, GEOFENCE_LOCK_WAIT_TIME_UNIT)) {
                    GeofenceWrapper geofenceWrapper = loadGeofenceWrapper();
                    geofenceWrapper.addGeofence(geofenceInitData);

                    saveGeofenceWrapper(geofenceWrapper);
                    // The lock is released before the API call. The whole stored list, including
                    // the new fence, is registered again; an existing request ID is replaced by
                    // the new registration.
                    geofenceLock.release();

                    if (googleApiClient.isConnected()) {
                        LocationServices.GeofencingApi.addGeofences(googleApiClient, buildGeofencingRequest(geofenceWrapper.getGeofences()), getGeofencePendingIntent());

                        startFusedLocationUpdates();

                        Log.d(TAG, "Initialized geofence for storeId: " + geofenceInitData.getRequestId());
                    } else if (!googleApiClient.isConnecting()) {
                        googleApiClient.connect();
                    }
                }
            } catch (InterruptedException ie) {
                // ignored.  Interrupted while waiting on the geofenceLock
            }

        }
    }

    /**
     * Registers every stored geofence and starts fused updates when connected. Otherwise it starts
     * a connection, whose onConnected calls back into this method. The context must be non-null.
     */
    public static void initPersistedGeofences(Context context) {
        GeofenceWrapper geofenceWrapper = null;

        GoogleApiClient googleApiClient = getGoogleApiClient(context.getApplicationContext());
        if (googleApiClient.isConnected()) {
            try {
                if (geofenceLock.tryAcquire(GEOFENCE_LOCK_WAIT_TIMEOUT, GEOFENCE_LOCK_WAIT_TIME_UNIT)) {
                    geofenceWrapper = loadGeofenceWrapper();
                    geofenceLock.release();

                    // With nothing stored, nothing is registered and fused updates are not
                    // started.
                    if (geofenceWrapper != null && !geofenceWrapper.getGeofences().isEmpty()) {
                        Log.d(TAG, "Found persisted geofences! Initializing! \nGeofences: " + geofenceWrapper.getGeofencesInitializationData());
                        LocationServices.GeofencingApi.addGeofences(googleApiClient, buildGeofencingRequest(geofenceWrapper.getGeofences()), getGeofencePendingIntent());

                        startFusedLocationUpdates();
                    }
                }
            } catch (InterruptedException ie) {
                // ignored.  Interrupted while waiting on the geofenceLock
            }
        } else if (!googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    /**
     * Converts a numeric store ID to the string form used as the geofence request ID.
     */
    public static void removeGeofence(Context context, long storeId) {
        removeGeofence(context, String.valueOf(storeId));
    }

    /**
     * While disconnected, the ID is only queued and a connection is started; the stored record
     * changes when onConnected removes it. While connected, the fence is unregistered first and
     * then removed from storage under the lock.
     */
    public static void removeGeofence(Context context, String storeId) {
        if (context == null) {
            Log.wtf(TAG, "Attempted to remove a geofence with null context!");
        } else {
            GoogleApiClient googleApiClient = getGoogleApiClient(context);

            if (storeId != null) {

                if (!googleApiClient.isConnected()) {
                    pendingGeofenceRemovals.offer(storeId);

                    if (!googleApiClient.isConnecting()) {
                        googleApiClient.connect();
                    }
                } else {
                    List<String> storeIds = new ArrayList<>();
                    storeIds.add(storeId);

                    LocationServices.GeofencingApi.removeGeofences(googleApiClient, storeIds);

                    try {
                        if (geofenceLock.tryAcquire(GEOFENCE_LOCK_WAIT_TIMEOUT, GEOFENCE_LOCK_WAIT_TIME_UNIT)) {
                            GeofenceWrapper geofenceWrapper = loadGeofenceWrapper();
                            geofenceWrapper.removeGeofence(storeId);

                            saveGeofenceWrapper(geofenceWrapper);

                            if (geofenceWrapper.getGeofencesInitializationData().isEmpty()) {
                                // Fused updates only serve the geofences, so they stop once none
                                // remain.
                                stopFusedLocationUpdates();
                            }

                            Log.d(TAG, "Removed geofence for store: " + storeId);
                            // The lock is held until after the fused-update stop and the log.
                            geofenceLock.release();
                        }
                    } catch (InterruptedException ie) {
                        // ignored.  Interrupted while waiting on the geofenceLock
                    }


                }
            }
        }
    }

    /**
     * Batch form of removeGeofence. While disconnected it only queues the IDs and does not call
     * connect, so they wait for a connection started elsewhere. onConnected calls this method
     * while the client is connected.
     */
    public static void removeGeofences(Context context, List<String> storeIds) {
        GoogleApiClient googleApiClient = getGoogleApiClient(context);

        if (storeIds != null && !storeIds.isEmpty()) {
            if (!googleApiClient.isConnected()) {

                for (String currStoreId : storeIds) {
                    pendingGeofenceRemovals.offer(currStoreId);
                }

            } else {

                LocationServices.GeofencingApi.removeGeofences(googleApiClient, storeIds);

                try {
                    if (geofenceLock.tryAcquire(GEOFENCE_LOCK_WAIT_TIMEOUT, GEOFENCE_LOCK_WAIT_TIME_UNIT)) {

                        GeofenceWrapper geofenceWrapper = loadGeofenceWrapper();

                        for (String currStoreId : storeIds) {
                            geofenceWrapper.removeGeofence(currStoreId);
                        }

                        saveGeofenceWrapper(geofenceWrapper);

                        if (geofenceWrapper.getGeofencesInitializationData().isEmpty()) {
                            stopFusedLocationUpdates();
                        }

                        Log.d(TAG, "Removed geofences for stores: " + storeIds);
                        geofenceLock.release();
                    }
                } catch (InterruptedException ie) {
                    // ignored.  Interrupted while waiting on the geofenceLock
                }
            }
        }
    }

    private static GeofencingRequest buildGeofencingRequest(List<Geofence> geofenceList) {
        GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder();
        // With the initial trigger set to dwell, a device already inside a fence when it is
        // registered is reported by a dwell transition instead of an immediate enter.
        geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL).addGeofences(geofenceList);

        return geofencingRequestBuilder.build();
    }

    /**
     * Built once with a fixed request code and FLAG_UPDATE_CURRENT, then reused for every
     * addGeofences call, so all fences deliver to GeofenceTriggeredIntentService.
     */
    private static PendingIntent getGeofencePendingIntent() {
        if (geofencePendingIntent == null) {

            Intent geofenceIntent = new Intent(AppInstanceStates.getAppInstanceStates(), GeofenceTriggeredIntentService.class);
            geofencePendingIntent = PendingIntent.getService(AppInstanceStates.getAppInstanceStates(), 1313, geofenceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return geofencePendingIntent;
    }

    /**
     * Returns a fresh empty wrapper when the key is absent or empty. Callers hold geofenceLock
     * while using it so that the following save is not interleaved.
     */
    private static GeofenceWrapper loadGeofenceWrapper() {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(AppInstanceStates.getAppInstanceStates());

        GeofenceWrapper geofenceWrapper = new GeofenceWrapper();

        String geofenceWrapperJson = sharedPreferences.getString("key_geofence_wrapper", null);
        if (!TextUtils.isEmpty(geofenceWrapperJson)) {
            geofenceWrapper = new Gson().fromJson(geofenceWrapperJson, GeofenceWrapper.class);
        }

        return geofenceWrapper;
    }

    /**
     * A null wrapper deletes the key, which clearGeofences relies on. commit() is synchronous, so
     * the write finishes before the caller releases the lock.
     */
    private static void saveGeofenceWrapper(GeofenceWrapper geofenceWrapper) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(AppInstanceStates.getAppInstanceStates());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (geofenceWrapper == null) {
            editor.remove("key_geofence_wrapper").commit();
        } else {
            editor.putString("key_geofence_wrapper", new Gson().toJson(geofenceWrapper)).commit();
        }
    }

    /**
     * The client is built once from the application context, and the first build also starts
     * connecting. Given a null context before any build, this returns null.
     */
    private static GoogleApiClient getGoogleApiClient(Context context) {
        if (googleApiClient == null) {
            if (context != null) {
                googleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                        .addConnectionCallbacks(connectionCallbacks)
                        .addOnConnectionFailedListener(connectionFailedListener)
                        .addApi(LocationServices.API)
                        .build();
                if (googleApiClient != null && !googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            } else {
                Log.wtf(TAG, "Attempted to initialize the GoogleApiClient with a null context!");
            }
        }
        return googleApiClient;
    }

    /**
     * Requests high-accuracy updates every 15 s, no faster than every 10 s. A repeated request
     * with the same listener replaces the earlier one. The client must already be connected.
     */
    private static void startFusedLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setFastestInterval(10000L)
                .setInterval(15000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, fusedLocationListener);
    }

    /**
     * Does nothing when the client is missing or not connected.
     */
    private static void stopFusedLocationUpdates() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    googleApiClient, fusedLocationListener);
        }
    }

    /**
     * Drops expired entries from the stored record under the lock; the geofencing API is not
     * called here. It reads the googleApiClient field directly because it never calls
     * getGoogleApiClient.
     */
    public static void cleanupExpiredGeofences() {
        try {
            if (geofenceLock.tryAcquire(GEOFENCE_LOCK_WAIT_TIMEOUT, GEOFENCE_LOCK_WAIT_TIME_UNIT)) {

                GeofenceWrapper geofenceWrapper = loadGeofenceWrapper();
                List<GeofenceWrapper.GeofenceInitializationData> expiredGeofences = geofenceWrapper.removeAllExpiredGeofences();
                saveGeofenceWrapper(geofenceWrapper);

                geofenceLock.release();

                if (googleApiClient != null && googleApiClient.isConnected() && geofenceWrapper.getGeofencesInitializationData().isEmpty()) {
                    stopFusedLocationUpdates();
                }

                Log.d(TAG, "Removed expired geofences: " + expiredGeofences);
            }
        } catch (InterruptedException ie) {
            // ignored.  Interrupted while waiting on the geofenceLock
        }
    }

    /**
     * Clears storage in every case. While connected, all IDs are removed in one API call. While
     * disconnected, each ID is queued and a connection is started.
     */
    public static void clearGeofences() {
        try {
            if (geofenceLock.tryAcquire(GEOFENCE_LOCK_WAIT_TIMEOUT, GEOFENCE_LOCK_WAIT_TIME_UNIT)) {

                List<String> removedStores = new ArrayList<>();

                GeofenceWrapper geofenceWrapper = loadGeofenceWrapper();
                List<Geofence> geofences = geofenceWrapper.getGeofences();
                GoogleApiClient googleApiClient = getGoogleApiClient(AppInstanceStates.getAppInstanceStates());

                if (geofences != null && !geofences.isEmpty()) {
                    for (Geofence currGeofence : geofences) {
                        // put the geofenceNames onto the pending removals list IF the GoogleApiClient is currently unavailable
                        if (!googleApiClient.isConnected()) {
                            // Storage is emptied before this lock is released, so the
                            // initPersistedGeofences call in onConnected registers nothing before
                            // the queued IDs are removed.
                            pendingGeofenceRemovals.offer(currGeofence.getRequestId());
                            if (!googleApiClient.isConnecting()) {
                                googleApiClient.connect();
                            }
                        } else {
                            removedStores.add(currGeofence.getRequestId());
                        }
                    }

                    if (!removedStores.isEmpty()) {
                        LocationServices.GeofencingApi.removeGeofences(googleApiClient, removedStores);
                    }
                }

                saveGeofenceWrapper(null);

                geofenceLock.release();
                stopFusedLocationUpdates();

                // Lists only the fences removed directly, so it is empty when the client was
                // disconnected.
                Log.d(TAG, "Removed all geofences for stores: " + TextUtils.join(", ", removedStores));
            }
        } catch (InterruptedException ie) {
            // ignored.  Interrupted while waiting on the geofenceLock
        }
    }

    /**
     * The name becomes the provider string. Time and accuracy keep their defaults of 0.
     */
    public static Location latLngToLocation(LatLng latLng, String name) {
        Location location = new Location(name);

        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        return location;
    }


    public static LatLng locationToLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * These overrides are empty; the client is registered with the static callback objects
     * instead.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
