/*
 * Shows the confirmation screen for a placed order: it reads the order id and store number from
 * the launching intent, fetches the order through OrderingManager, then looks up the store's
 * location by number and, if not yet cached, the user's favorite locations. From those results it
 * fills in the store address, the distance to the store and the location services state, and
 * registers a geofence around the store. fetchUpdatedData runs from both initViews and onResume,
 * so the first launch fetches twice. Missing ids, a failed order fetch, a null order and the back
 * button all open the home screen and finish this one.
 */
package com.gallania.android.app.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.interfaces.OrderDataListener;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.server.WawaGetLocationByNumberRequest;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.OrderUtil;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.text.DecimalFormat;

public class OrderConfirmationActivity extends NavigationActivity implements View.OnClickListener {
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_ORDER_STORE_NUMBER = "extra_order_store_number";
    public static final String TAG = OrderConfirmationActivity.class.getCanonicalName();
    private TextView distanceView;
    LocationModel locationModel;
    private TextView locationServicesView;
    /**
     * -1 means the order id is not known yet; it matches the default passed to getLongExtra, so a
     * missing extra leaves the sentinel in place.
     */
    private long orderId = -1;
    String storeNumber = null;
    /**
     * Null until updateViews stores the fetched order's store; the location lookup callback later
     * writes coordinates into this same object.
     */
    CompositeResponseObject.OrderingDetails.StoreInfo storeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);

        if (getIntent() != null) {
            orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, -1);
        }

        configureNavDrawer();
        setNavEnabled(true);
        setUpEnabled(false);
        setShouldShowCartIcon(false);
        setOrderingAccessRequired(true);

        initViews();
        attachListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes the getIntent reads in fetchUpdatedData see the new extras;
        // otherwise the store number would be re-read from the old intent.
        setIntent(intent);
        if (getIntent() != null) {
            // This assignment is needed because fetchUpdatedData only re-reads the order id while
            // it is still -1.
            orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, -1);
            storeNumber = getIntent().getStringExtra(EXTRA_ORDER_STORE_NUMBER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchUpdatedData();
    }

    protected void initViews() {
        String thankYou = null;
        CompositeResponseObject.OrderingDetails orderingDetails = null;

        // If we have the user's first name from getHome, set it in the "Thank you" text
        CompositeResponseObject compositeResponseObject = AppInstanceStates.getAppInstanceStates().getHomeObject();
        // The greeting is personalized only when a non-empty first name is cached; otherwise the
        // layout's own text stays.
        if (compositeResponseObject != null && !TextUtils.isEmpty(compositeResponseObject.firstName)) {
            thankYou = getString(R.string.thank_you_with_name, compositeResponseObject.firstName);
            TextView thankYouView = (TextView)findViewById(R.id.heading_thank_you);
            thankYouView.setText(thankYou);
        }

        if (compositeResponseObject != null && compositeResponseObject.orderingDetails != null) {
            orderingDetails = compositeResponseObject.orderingDetails;
        }

        // Store address
        if (orderingDetails != null && orderingDetails.store != null) {
            TextView storeAddress = (TextView)findViewById(R.id.store_address);
            // Pre-fills the address from the cached home data; updateStoreDataViews overwrites it
            // with the fetched order's store once that arrives.
            storeAddress.setText(orderingDetails.store.toString());
        }

        fetchUpdatedData();
    }

    protected void attachListeners() {
        findViewById(R.id.wrapper_store_info).setOnClickListener(this);
        findViewById(R.id.wrapper_next_steps).setOnClickListener(this);
        findViewById(R.id.wrapper_order_summary).setOnClickListener(this);
    }

    /**
     * Chains three requests: order data, then location by store number, then favorites only when
     * they are not cached yet. Each step starts from the previous step's success callback.
     */
    protected void fetchUpdatedData() {
        if (-1 == orderId) {
            orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, -1);
        }

        storeNumber = getIntent().getStringExtra(EXTRA_ORDER_STORE_NUMBER);

        // Both values are required; if either is missing the screen leaves for home and no request
        // is sent.
        if (-1 == orderId || TextUtils.isEmpty(storeNumber)) {
            String.format("Confirmation activity missing required data! OrderId:%s, StoreNumber:%s",
                    String.valueOf(orderId), String.valueOf(storeNumber));
            goToHome();
            return;
        }

        OrderingManager.getInstance().fetchOrderData(this, String.valueOf(orderId), storeNumber, new OrderDataListener() {
            @Override
            public void onOrderDataRetrieved(final OrderWrapper wrapper) {
                if (wrapper != null) {
                    // The location lookup is queued only for a non-null order, but updateViews
                    // below still runs for null and sends the user home.
                    WawaGetLocationByNumberRequest locationRequest = new WawaGetLocationByNumberRequest(storeNumber);
                    wawaSpiceManager.execute(locationRequest, null, -1L,
                            new AppDefaultRequestListener<LocationModel>(OrderConfirmationActivity.this) {
                        @Override
                        public void onRequestSuccess(final LocationModel locationModel) {
                            // The raw location is stored first, so the store-detail tap has a
                            // model even while the favorites request is still pending.
                            OrderConfirmationActivity.this.locationModel = locationModel;
                            // Favorites are fetched once per app state: the flag is set only on
                            // success, so after a failed request the next fetch tries again.
                            if (!OrderConfirmationActivity.this.appInstanceStates.haveUserFavs) {
                                WawaFavoriteRetrieveRequest faveRequest = new WawaFavoriteRetrieveRequest(
                                        AppInstanceStates.getAppInstanceStates().getPfObject().customerID);

                                wawaSpiceManager.execute(faveRequest, null, -1L,
                                        new AppDefaultRequestListener<LocationModel.Container>(OrderConfirmationActivity.this) {
                                    @Override
                                    public void onRequestSuccess(final LocationModel.Container container) {
                                        appInstanceStates.setUserFavorites(container);
                                        appInstanceStates.haveUserFavs = true;
                                        // Runs asynchronously, possibly after updateStoreDataViews
                                        // below has already run; only the stored model changes,
                                        // and no view is redrawn here.
                                        OrderConfirmationActivity.this.locationModel =
                                                LocationModel.getUserFavoriteLocation(OrderConfirmationActivity.this.locationModel);
                                    }

                                    @Override
                                    public void onRequestFailure(final SpiceException spiceException) {
                                    }
                                });
                            } else {
                                OrderConfirmationActivity.this.locationModel = LocationModel.getUserFavoriteLocation(locationModel);
                            }

                            // Copy the store's coordinates from the location lookup
                            if (storeInfo != null) {
                                // Uses the callback's unfiltered location, not the
                                // favorite-adjusted field. Without these coordinates the distance
                                // and geofence steps are skipped.
                                storeInfo.setLatitude(locationModel.getLatLongAddress().latitude);
                                storeInfo.setLongitude(locationModel.getLatLongAddress().longitude);
                            }

                            // Redraws now that the store has coordinates; the earlier call from
                            // updateViews usually had none and hid the distance.
                            updateStoreDataViews();
                        }

                        @Override
                        public void onRequestFailure(final SpiceException spiceException) {
                            super.onRequestFailure(spiceException);
                        }
                    });
                }

                // Runs even for a null order, where updateViews sends the user home.
                updateViews(wrapper);
            }

            @Override
            public void onOrderDataRetrieveFailure(final SpiceException exception) {
                goToHome();
            }
        });
    }

    protected void updateViews(final OrderWrapper orderWrapper) {
        if (orderWrapper != null) {
            storeInfo = orderWrapper.getStore();
            // Location services state is read each time an order result arrives, so the indicator
            // reflects the setting at that moment.
            boolean gpsEnabled = LocationUtilities.areLocationServicesEnabled(this);
            updateStoreDataViews();

            if (locationServicesView == null) {
                // Location services availability
                locationServicesView = (TextView)findViewById(R.id.indicator_location_services);
            }

            locationServicesView.setText(getString(R.string.location_services_availability,
                    gpsEnabled ? getString(R.string.enabled) : getString(R.string.disabled)));
        } else {
            goToHome();
            return;
        }
    }

    /**
     * Called from updateViews and again after the location lookup; it is safe to repeat because
     * each call rewrites or hides the same views.
     */
    public void updateStoreDataViews() {

        if (distanceView == null) {
            // Store distance
            distanceView = (TextView)findViewById(R.id.store_distance);
        }

        if (storeInfo != null) {
            // Store address
            TextView storeAddress = (TextView)findViewById(R.id.store_address);
            storeAddress.setText(storeInfo.toString());

            // Distance
            Location myLocation = AppInstanceStates.getAppInstanceStates().getCurrentLocation();
            // A distance needs both store coordinates and a current device location. For example,
            // 1.234 miles is shown as "1.23" followed by the miles abbreviation string.
            if (storeInfo.getLatitude() != null && storeInfo.getLongitude() != null &&
                    myLocation != null) {
                final String distance = new DecimalFormat("0.00").format(LocationUtilities.milesBetween(
                        myLocation.getLatitude(), myLocation.getLongitude(),
                        storeInfo.getLatitude(), storeInfo.getLongitude())) + " " + getString(R.string.miles_abbreviation);
                distanceView.setText(distance);
                distanceView.setVisibility(View.VISIBLE);
                // also init the geofence
                if (storeInfo.getGeofenceRadius() != null) {
                    String.format("Store geofence: lat: %f, lon: %f, radius %d", storeInfo.getLatitude(),
                            storeInfo.getLongitude(), storeInfo.getGeofenceRadius());
                    LocationUtilities.initGeofence(AppInstanceStates.getAppInstanceStates(), storeInfo.getStoreNumber(),
                            storeInfo.getLatitude(), storeInfo.getLongitude(), storeInfo.getGeofenceRadius());
                }
            } else {
                // INVISIBLE rather than GONE keeps the layout space reserved for the distance.
                distanceView.setVisibility(View.INVISIBLE);
            }
        } else {
            // There's no location info, so set all of the related views to invisible
            distanceView.setVisibility(View.INVISIBLE);
        }
    }

    /********************** View.OnClickListener ********************/
    @Override
    public void onClick(final View view) {
        String mode = null;
        switch (view.getId()) {
            case R.id.wrapper_store_info:
                mode = "store info";
                // The tap does nothing until both the order's store and the location lookup have
                // arrived.
                if (storeInfo != null && locationModel != null) {
                    final Intent locationIntent = new Intent(this, WawaStoreDetailActivity.class);
                    // Passes the field, which may already be replaced by the favorite-adjusted
                    // model.
                    locationIntent.putExtra("store_detail_location_model", locationModel);
                    startActivity(locationIntent);
                }

                break;

            case R.id.wrapper_next_steps:
                mode = "next steps";
                final Intent nextStepsIntent = new Intent(this, NextStepsActivity.class);
                startActivity(nextStepsIntent);
                break;

            case R.id.wrapper_order_summary:
                mode = "order summary";
            {
                // Falls back to the intent when the field still holds the -1 sentinel.
                if (-1 == orderId && getIntent() != null) {
                    orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, -1);
                }

                if (-1 == orderId) {
                    Toast.makeText(this, "There was a problem looking up your order summary", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The summary is built from the cached historical order list in app state, not
                // from the order just fetched on this screen.
                OrderWrapper orderData = OrderUtil.findOrderByNumber(AppInstanceStates.getAppInstanceStates().historicalOrderData, orderId);
                final Intent orderSummaryIntent = OrderDetailActivity.getLaunchIntent(this, orderData.getOrderId(),
                        orderData.getStoreNumber(),
                        OrderWrapper.OrderStatus.INCART.name().equalsIgnoreCase(orderData.getOrderStatus()), 0);
                startActivity(orderSummaryIntent);
            }

            default:
                break;
        }

        new StringBuilder("Tapped button: ").append(String.valueOf(mode));
    }

    // Returns to the home screen and closes this one
    private void goToHome() {
        startActivity(new Intent(this, WawaHomeActivity.class));
        finish();
        return;
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen and finishes this activity instead of using the default back
        // behavior.
        goToHome();
    }
}
