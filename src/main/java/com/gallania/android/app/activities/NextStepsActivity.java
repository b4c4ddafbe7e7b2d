/*
 * Shows a placed order in one of two modes chosen by an intent flag. The next-steps mode pages
 * through every SUBMITTED order passed in as JSON; the confirmation mode loads one order, its
 * store location and a map from the server. onCreate picks the layout and wires the buttons, then
 * fetchFavoritesIfNeeded calls setUpPages, either after a favourites request ends or at once when
 * none is needed. In next-steps mode the pager position selects the order through
 * getSubmittedOrder; in confirmation mode the orderId and storeNumber fields do. Editing switches
 * the chosen order back into a cart and then opens the cart screen, and orders the server reports
 * as missing are remembered so their edit button stays disabled.
 */
package com.gallania.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.fragments.NextStepsFragment;
import com.gallania.android.app.interfaces.OrderDataListener;
import com.gallania.android.app.models.CompositeResponseObject;
import com.gallania.android.app.models.ErrorStatusModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.models.MobileStoreMenu;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.server.WawaGetLocationByNumberRequest;
import com.gallania.android.app.server.WawaGetOrderingMenuRequest;
import com.gallania.android.app.server.WawaSwitchOrderToCartRequest;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.MapUtil;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;
import com.gallania.android.app.wawa_commons.helpers.error.ErrorMapping;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NextStepsActivity extends BaseActivity implements OnMapReadyCallback, NextStepsFragment.FragmentCallbackInterface {

    public static final String TAG = NextStepsActivity.class.getCanonicalName();

    /**
     * Intent extra keys: the order id and store number drive confirmation mode, the boolean
     * selects next-steps mode, and the order data is a JSON array of orders read in setUpPages.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_ORDER_STORE_NUMBER = "extra_order_store_number";
    public static final String EXTRA_SHOW_NEXT_STEPS = "EXTRA_SHOW_NEXT_STEPS";
    public static final String EXTRA_ORDER_DATA = "EXTRA_ORDER_DATA";

    public static final String MAP_FRAG_TAG = "MAP_FRAG";

    /**
     * Only orders whose status equals this exactly (case-sensitive) get a page and count toward
     * pager positions.
     */
    private static String submittedStatus = "SUBMITTED";

    /**
     * True selects the paged next-steps layout; false, also the value when the extra is missing,
     * selects the single-order confirmation layout.
     */
    private boolean showNextSteps;

    @Bind(R.id.btn_edit)
    public Button editButton;

    @Bind(R.id.btn_all_set)
    public Button allSetButton;

    LocationModel location;

    CompositeResponseObject.OrderingDetails.StoreInfo store;

    /**
     * -1 marks an order id not yet read; fetchUpdatedData rereads the intent while it is -1 and
     * sends the user home if it stays -1.
     */
    private long orderId = -1;
    OrderWrapper order;
    String storeNumber = null;
    /**
     * Set once the store location arrives in confirmation mode; the map and the go-there button
     * read it, and go-there does nothing while it is null.
     */
    LatLng storeLatLng;
    /**
     * Parsed from EXTRA_ORDER_DATA in next-steps mode; it may hold orders that are not SUBMITTED,
     * which get no page.
     */
    List<OrderWrapper> orders;
    // Orders that could not be found on the server when editing was attempted
    List<OrderWrapper> unavailableOrders = new ArrayList<>();

    private ViewPager viewPager;

    /**
     * Shared request manager from the app state, used for the order, store location and favourites
     * requests.
     */
    SpiceManager spiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spiceManager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;

        if(this.getIntent() != null) {
            this.orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, -1);
            this.showNextSteps = getIntent().getBooleanExtra(EXTRA_SHOW_NEXT_STEPS, false);
        }

        // The layout must be set before ButterKnife.bind, because binding looks up btn_edit and
        // btn_all_set as required views in whichever layout is current, so both layouts need those
        // ids.
        setContentView(this.showNextSteps ? R.layout.activity_next_steps : R.layout.activity_next_steps_confirmation);
        getSupportActionBar().setTitle(!this.showNextSteps ? getString(R.string.thank_you_for_your_order) : getString(R.string.next_steps));

        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        ButterKnife.bind(this);

        // The store area and go-there button are wired here only in confirmation mode; the two
        // handler methods also serve as the FragmentCallbackInterface implementations.
        if(!this.showNextSteps) {
            FrameLayout viewStoreLayout = (FrameLayout) findViewById(R.id.click_area);
            viewStoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewStoreDetailsTapped();
                }
            });

            Button goThereBtn = (Button) findViewById(R.id.btn_go_there);
            goThereBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnGoThereTapped();
                }
            });
        }

        setUpEnabled(false);

        // This listener is set after binding and sends an analytics event first. When the home
        // object's ordering details hold an order id above zero the user must confirm in a dialog;
        // otherwise the edit starts directly.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInstanceStates.getAppInstanceStates().sendGAEvent(NextStepsActivity.this.getScreenNameForAnalytics(), "Ordering", "button_press", "Edit Order");
                if (AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails != null
                        && AppInstanceStates.getAppInstanceStates().getHomeObject().orderingDetails.orderId > 0) {
                    showEditOrderConfirmation();
                } else {
                    editOrder();
                }
            }
        });

        // Pages and order data are set up from inside this call, after favourites load or at once.
        fetchFavoritesIfNeeded();
    }

    /**
     * Matches by order id, so any OrderWrapper with the same id counts as unavailable; an empty
     * list returns false.
     */
    private boolean containsOrder(OrderWrapper order) {
        for (OrderWrapper unavailableOrder : unavailableOrders) {
            if (unavailableOrder.getOrderId() == order.getOrderId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving through this button behaves exactly like Back, after logging the analytics event.
     */
    @OnClick(R.id.btn_all_set)
    public void onAllSetPressed(View v) {
        AppInstanceStates.getAppInstanceStates().sendGAEvent(NextStepsActivity.this.getScreenNameForAnalytics(), "Ordering", "button_press", "I'm all set");
        onBackPressed();
    }

    /**
     * Sends the user home, closes this screen and replaces the default exit with a slide-down
     * animation.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.backToHome(this);

        finish();
        overridePendingTransition(0, R.anim.slide_down);
    }

    /**
     * In next-steps mode builds one page per SUBMITTED order; otherwise reads the single order
     * from OrderingManager and then refreshes it and its store from the server.
     */
    private void setUpPages() {
        if(showNextSteps) {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());

            String orderData = getIntent().getStringExtra(EXTRA_ORDER_DATA);
            // A missing or empty extra leaves the adapter with no pages.
            if(!TextUtils.isEmpty(orderData)) {
                Type listType = new TypeToken<ArrayList<OrderWrapper>>(){}.getType();
                orders = new Gson().fromJson(orderData, listType);

                if(orders != null && orders.size() != 0) {
                    // Titles number only the SUBMITTED orders, so with statuses SUBMITTED, another
                    // status, SUBMITTED the pages are titled "Order #1" and "Order #2".
                    int orderNumber = 0;
                    for(OrderWrapper order : orders) {
                        if(order.getOrderStatus() != null && order.getOrderStatus().contentEquals(submittedStatus)) {
                            orderNumber++;
                            // Each fragment gets its order as JSON plus whether its store is a
                            // favourite, read from the favourites fetchFavoritesIfNeeded may have
                            // just loaded.
                            boolean isFavorite = isFavoriteStore(order.getStore().getStoreNumber());
                            NextStepsFragment fragment = NextStepsFragment.newInstance(new Gson().toJson(order), isFavorite);
                            String title = "Order #" + orderNumber;
                            adapter.fragments.add(fragment);
                            adapter.titles.add(title);
                        }
                    }
                }
            }

            viewPager.setAdapter(adapter);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            // Tabs appear only for two or more pages; INVISIBLE keeps their space in the layout.
            tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);

            tabLayout.setupWithViewPager(viewPager);

            // Each page change re-enables the edit button unless that page's order was already
            // recorded as not found on the server.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    OrderWrapper order = getSubmittedOrder(position);
                    if (containsOrder(order)) {
                        editButton.setEnabled(false);
                    } else {
                        editButton.setEnabled(true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            order = OrderingManager.getInstance().fetchOrderData(orderId, false);

            fetchUpdatedData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the stored intent so later reads see the new extras; only the order id and store
     * number fields are updated, and nothing is reloaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	setIntent( intent );

        if(this.getIntent() != null) {
            this.orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, -1);
            this.storeNumber = getIntent().getStringExtra(EXTRA_ORDER_STORE_NUMBER);
        }
    }

    /**
     * Needs a valid order id and a non-empty store number. The steps run in order: fetch the
     * order, then the store location, then fill in the address, geofence and map. A null order or
     * a failed order fetch shows home instead.
     */
    protected void fetchUpdatedData() {
        if(-1 == this.orderId) {
            this.orderId = this.getIntent().getLongExtra(EXTRA_ORDER_ID, -1);
        }
        // The store number is reread from the intent on every call, while the order id is reread
        // only while it is still -1.
        this.storeNumber = this.getIntent().getStringExtra(EXTRA_ORDER_STORE_NUMBER);
        if(-1 != this.orderId && !TextUtils.isEmpty(this.storeNumber)) {
            showNetworkLoadingDialog();
            OrderingManager.getInstance().fetchOrderData(this, String.valueOf(this.orderId), this.storeNumber, new OrderDataListener() {
                @Override
                public void onOrderDataRetrieved(final OrderWrapper order) {
                    hideNetworkLoadingDialog();
                    if (null != order) {
                        NextStepsActivity.this.order = order;
                        // The store location is looked up by the store number from the intent, not
                        // by the fetched order's store.
                        WawaGetLocationByNumberRequest storeRequest = new WawaGetLocationByNumberRequest(NextStepsActivity.this.storeNumber);
                        spiceManager.execute(storeRequest, null, -1L, new AppDefaultRequestListener(NextStepsActivity.this) {
                            @Override
                            public void onRequestSuccess(Object result) {
                                final LocationModel storeLoc = (LocationModel) result;
                                location = storeLoc;
                                // When favourites are not loaded yet they are requested here, and
                                // that request finishes later. The address below is therefore
                                // drawn from location as it stands when this callback continues,
                                // the fetched store itself.
                                if (!AppInstanceStates.getAppInstanceStates().haveUserFavs) {
                                    WawaFavoriteRetrieveRequest req = new WawaFavoriteRetrieveRequest(
                                            AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
                                    spiceManager.execute(req, null, -1L,
                                            new AppDefaultRequestListener(NextStepsActivity.this) {
                                                @Override
                                                public void onRequestSuccess(Object result) {
                                                    LocationModel.Container container = (LocationModel.Container) result;
                                                    AppInstanceStates.getAppInstanceStates().setUserFavorites(container);
                                                    AppInstanceStates.getAppInstanceStates().haveUserFavs = true;
                                                    location = LocationModel.getUserFavoriteLocation(location);
                                                }

                                                @Override
                                                public void onRequestFailure(SpiceException exception) {
                                                }
                                            });
                                } else {
                                    location = LocationModel.getUserFavoriteLocation(storeLoc);
                                }
                                if (order != null) {
                                    store = order.getStore();
                                    if(store != null) {
                                        // The order's store takes its coordinates from the
                                        // location response, and the geofence below reads them.
                                        store.setLatitude(storeLoc.getLatLongAddress().latitude);
                                        store.setLongitude(storeLoc.getLatLongAddress().longitude);
                                    }
                                    storeLatLng = new LatLng(storeLoc.getLatLongAddress().latitude, storeLoc.getLatLongAddress().longitude);
                                    if(location == null || location.getFreindlyAddress() == null) {
                                        //do nothing
                                    } else {
                                        // Missing parts become empty strings, so street "1 Main
                                        // St", city "Media" and state "PA" show as "1 Main
                                        // St,Media PA", and all three missing show as ", ".
                                        String street = location.getFreindlyAddress().getAddress1() != null ? location.getFreindlyAddress().getAddress1() : "";
                                        String city = location.getFreindlyAddress().getCity() != null ? location.getFreindlyAddress().getCity() : "";
                                        String state = location.getFreindlyAddress().getState() != null ? location.getFreindlyAddress().getState() : "";
                                        ((TextView) findViewById(R.id.txt_address)).setText(street + "," + city + " " + state);
                                    }
                                    // A geofence is registered only when the store carries a
                                    // radius.
                                    if(store != null && store.getGeofenceRadius() != null) {
                                        LocationUtilities.initGeofence(AppInstanceStates.getAppInstanceStates(),store.getStoreNumber(), store.getLatitude(), store.getLongitude(), store.getGeofenceRadius());
                                    }
                                    updateMapData(storeLatLng);
                                } else {
                                	returnHome();
                                }
                            }

                            @Override
                            public void onRequestFailure(SpiceException exception) {
                                super.onRequestFailure(exception);
                            }
                        });
                    } else {
                        returnHome();
                    }
                }

                // Any failure to load the order shows a server error toast and returns home.
                @Override
                public void onOrderDataRetrieveFailure(SpiceException exception) {
                    hideNetworkLoadingDialog();
                    Toast.makeText(NextStepsActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    returnHome();
                }
            });
        } else {
            String.format("Confirmation activity missing required data! OrderId:%s, StoreNumber:%s", String.valueOf(this.orderId), String.valueOf(this.storeNumber));
            returnHome();
        }
    }
    /**
     * Does nothing without coordinates or while the activity is finishing. The camera centres on
     * the store at zoom 15 with no tilt or bearing, the new map fragment replaces any earlier one
     * in map_holder, and onMapReady runs once the map is ready.
     */
    protected void updateMapData(LatLng storeLatLng) {

        if ((storeLatLng == null) || isFinishing()) {
            return;
        }

        GoogleMapOptions options = new GoogleMapOptions();
        options.camera(new CameraPosition(storeLatLng, 15, 0, 0));
        mapFragment = MapFragment.newInstance(options);

        getFragmentManager().beginTransaction().replace(R.id.map_holder, mapFragment, MAP_FRAG_TAG).commit();

        mapFragment.getMapAsync(this);
    }

    /**
     * Holds the map fragment created by the latest updateMapData call.
     */
    private MapFragment mapFragment;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Two markers go on the store position: a default one and one from MapUtil styled by
        // whether the store is a favourite.
        googleMap.addMarker(new MarkerOptions().position(storeLatLng));
        MarkerOptions markerOptions = MapUtil.getMarker(isFavoriteStore(storeNumber) , storeLatLng);
        googleMap.addMarker(markerOptions);
    }

    @Override
    protected String getScreenNameForAnalytics() {
        return this.showNextSteps ? "Order Next Steps" : "Order Submission";
    }

    /**
     * In next-steps mode, returns without sending a request if the pager is not set up or its
     * current position maps to no submitted order.
     */
    protected void editOrder() {
        if (showNextSteps && (viewPager == null || getSubmittedOrder(viewPager.getCurrentItem()) == null)) {
            return;
        }

        // The order id and store number come from the current page in next-steps mode, or from the
        // orderId and storeNumber fields in confirmation mode.
        WawaSwitchOrderToCartRequest wawaRequest = new WawaSwitchOrderToCartRequest(getCurrentOrderId(), showNextSteps ? getSubmittedOrder(viewPager.getCurrentItem()).getStoreNumber() : storeNumber);
        SpiceManager mgRequestManager = AppInstanceStates.getAppInstanceStates().mgOrderingSpiceManager;
        // The ordering request manager is started on demand, with this activity as context, before
        // it is used.
        if(!mgRequestManager.isStarted()) {
            mgRequestManager.start(this);
        }

        mgRequestManager.execute(wawaRequest, null, -1L,
                new AppDefaultRequestListener(NextStepsActivity.this) {
                    @Override
                    public void onRequestSuccess(Object s) {
                        AppInstanceStates appStates = AppInstanceStates.getAppInstanceStates();
                        OrderWrapper editedOrder = showNextSteps ? getSubmittedOrder(viewPager.getCurrentItem()) : order;
                        // On success the app state is pointed at the edited order: cached order
                        // data is cleared, the ordering details take this order's id and store,
                        // and the menu data's store number follows, each step only where its
                        // object exists.
                        if (appStates.getHomeObject() != null) {
                            if (appStates.getHomeObject().orderingDetails != null) {
                                appStates.currentOrderData = null;
                                appStates.getHomeObject().orderingDetails.orderId = getCurrentOrderId();
                            }
                            if (null != editedOrder && null != editedOrder.getStore()) {
                                if (appStates.getHomeObject().orderingDetails != null) {
                                    appStates.getHomeObject().orderingDetails.store = editedOrder.getStore();
                                }
                                if (appStates.menuData != null) {
                                    appStates.menuData.setStoreNumber(showNextSteps ? editedOrder.getStoreNumber() : storeNumber);
                                }
                            }
                        }

                        // The menu request reads the store from the home object, or from the
                        // edited order when there are no ordering details. Null, valid and
                        // failed menu responses all open the cart; only a non-null menu replaces
                        // menuData.
                        WawaGetOrderingMenuRequest wawaRequest = new WawaGetOrderingMenuRequest(
                            appStates.getHomeObject() != null && appStates.getHomeObject().orderingDetails != null
                                    ? appStates.getHomeObject().orderingDetails.store.getStoreNumber()
                                    : (showNextSteps ? editedOrder.getStoreNumber() : storeNumber),
                            null, null);

                        if (!mgOrderingSpiceManager.isStarted()) {
                            mgOrderingSpiceManager.start(NextStepsActivity.this);
                        }

                        mgOrderingSpiceManager.execute(wawaRequest, null, -1L,
                                new AppDefaultRequestListener(NextStepsActivity.this) {
                                    @Override
                                    public void onRequestSuccess(Object result) {
                                        MobileStoreMenu menuData = (MobileStoreMenu) result;

                                        if (WawaGetOrderingMenuRequest.isNullResponse(menuData)) {
                                            startActivity(new Intent(NextStepsActivity.this, OrderCartActivity.class));
                                            finish();
                                        } else {

                                            AppInstanceStates.getAppInstanceStates().menuData = menuData;
                                            startActivity(new Intent(NextStepsActivity.this, OrderCartActivity.class));
                                            finish();
                                        }

                                    }

                                    @Override
                                    public void onRequestFailure(SpiceException exception) {
                                        startActivity(new Intent(NextStepsActivity.this, OrderCartActivity.class));
                                        finish();
                                    }

                                });
                    }

                    @Override
                    public void onRequestFailure(SpiceException exception) {
                        // Only a CUSTOMER_ORDER_NOT_FOUND server error is acted on, with a toast
                        // and a disabled edit button; no other failure is handled here.
                        ErrorStatusModel errStatus = Utils.extractServerError(exception);
                        String error = errStatus != null ? errStatus.getError() : null;
                        if (errStatus != null && ErrorMapping.CUSTOMER_ORDER_NOT_FOUND.getErrorCode().equalsIgnoreCase(error)) {
                            Toast.makeText(NextStepsActivity.this, getString(R.string.order_not_found), Toast.LENGTH_SHORT).show();
                            NextStepsActivity.this.editButton.setEnabled(false);
                            // With more than one parsed order the current one is recorded, so the
                            // page change listener keeps edit disabled when the user swipes back
                            // to it. The size counts every parsed order, including those that are
                            // not SUBMITTED.
                            if (showNextSteps && orders.size() > 1) {
                                OrderWrapper order = getSubmittedOrder(viewPager.getCurrentItem());
                                if (!containsOrder(order)) {
                                    unavailableOrders.add(order);
                                }
                            }
                        }
                    }
        });

    }

    private long getCurrentOrderId() {
        // In next-steps mode this requires the current page to map to a submitted order; editOrder
        // checks that before calling.
        return showNextSteps ? getSubmittedOrder(viewPager.getCurrentItem()).getOrderId() : orderId;
    }

    // Maps a pager position to its order, counting only SUBMITTED orders as setUpPages does.
    private OrderWrapper getSubmittedOrder(int position) {
        if (orders == null) {
            return null;
        }
        for (OrderWrapper candidate : orders) {
            // The status is checked first, so position only counts down on submitted orders. With
            // SUBMITTED A, other B, SUBMITTED C and position 1, A takes position to 0, B is
            // skipped and C is returned; a position past the last submitted order returns null.
            if (candidate.getOrderStatus() != null && candidate.getOrderStatus().contentEquals(submittedStatus) && position-- == 0) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Compares the store number as text against each favourite's locationID, stopping at the first
     * match; String.valueOf turns a null number into "null". No favourites means false.
     */
    private static boolean isFavoriteStore(String storeNumber) {
        boolean isFavorite = false;
        for(LocationModel model : AppInstanceStates.getAppInstanceStates().getUserFavoriteLocations().locations) {
            if(model.locationID.equals(String.valueOf(storeNumber))) {
                isFavorite = true;
                break;
            }
        }
        return isFavorite;
    }

    /**
     * Opens the home screen and closes this one; the common exit when order or store data cannot
     * be loaded.
     */
    final void returnHome() {
    	startActivity(new Intent( NextStepsActivity.this, WawaHomeActivity.class ) );
    	finish();
    }

    @Override
    public void btnGoThereTapped() {
        double lat,lng;
        // Coordinates come from the current page's store in next-steps mode. In confirmation mode
        // they come from storeLatLng, and the tap is ignored until the store location has loaded.
        if(this.showNextSteps) {
            OrderWrapper pageOrder = getSubmittedOrder(viewPager.getCurrentItem());
            lat = pageOrder.getStore().getLatitude();
            lng = pageOrder.getStore().getLongitude();
        } else {
            if (this.storeLatLng == null) {
                return;
            }

            lat = this.storeLatLng.latitude;
            lng = this.storeLatLng.longitude;
        }

        // Builds a navigation URI such as google.navigation:q=39.9,-75.4 and limits the intent to
        // the Google Maps app by package name.
        Uri intentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
        Intent goThereIntent = new Intent(Intent.ACTION_VIEW, intentUri);
        goThereIntent.setPackage("com.google.android.apps.maps");

        ActivityUtil.backToHome(NextStepsActivity.this);

        startActivity(goThereIntent);
    }


    @Override
    public void viewStoreDetailsTapped() {
        Intent intent = new Intent(this, WawaStoreDetailActivity.class);
        // The store is the current page's store or storeNumber. The detail screen gets the number
        // both as a string extra and inside a LocationModel, and is always told the store is not a
        // favourite.
        String storeNumber = this.showNextSteps ? getSubmittedOrder(viewPager.getCurrentItem()).getStore().getStoreNumber() : this.storeNumber;
        LocationModel model = new LocationModel();
        model.setStoreNumber(storeNumber);
        intent.putExtra( "store_detail_location_index", storeNumber);
        intent.putExtra("store_detail_favorite", false);
        intent.putExtra("store_detail_location_model", model);
        startActivity(intent);
    }

    protected void showEditOrderConfirmation() {
        // The positive button runs editOrder and then dismisses; the cancel button has no
        // listener, so it only closes the dialog.
        showErrorDialog(R.string.edit_order_confirmation_title,
                R.string.edit_order_confirmation_message,
                true,
                null,
                R.string.button_edit_order,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editOrder();
                        dialog.dismiss();
                    }
                },
                R.string.cancel,
                null,
                0, null);
    }

    protected void fetchFavoritesIfNeeded() {
        AppInstanceStates appStates = AppInstanceStates.getAppInstanceStates();
        // Favourites are fetched only for a logged-in user whose favourites are not loaded yet and
        // whose current location is known. Success and failure both hide the loading dialog and
        // call setUpPages, so the pages are built either way; after a failure isFavoriteStore sees
        // whatever favourites were already stored.
        if(appStates.getUserState() == UserState.LOGGEDIN && !appStates.haveUserFavs && appStates.getCurrentLocation() != null) {
            showNetworkLoadingDialog();
            WawaFavoriteRetrieveRequest req = new WawaFavoriteRetrieveRequest(
                    AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
            if(!spiceManager.isStarted()) {
                // Started on demand with the app state object as its context.
                spiceManager.start(appStates);
            }

            spiceManager.execute(req, null, -1L,
                    new AppDefaultRequestListener(NextStepsActivity.this) {
                        @Override
                        public void onRequestSuccess(Object result) {
                            LocationModel.Container container = (LocationModel.Container) result;
                            AppInstanceStates.getAppInstanceStates().setUserFavorites(container);
                            AppInstanceStates.getAppInstanceStates().haveUserFavs = true;

                            hideNetworkLoadingDialog();

                            setUpPages();
                        }

                        @Override
                        public void onRequestFailure(SpiceException exception) {
                            hideNetworkLoadingDialog();

                            setUpPages();
                        }
                    });
        } else {
            setUpPages();
        }
    }

    /**
     * Serves fragments and titles from two parallel lists that setUpPages fills before attaching
     * the adapter; titles entry i labels fragment i, and the page count is the fragment list's
     * size.
     */
    final class OrderPagerAdapter extends FragmentStatePagerAdapter {

        final List<Fragment> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
