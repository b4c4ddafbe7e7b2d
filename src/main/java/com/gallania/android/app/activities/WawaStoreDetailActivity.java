/*
 * Shows one store's details (address, phone, distance, hours, fuel prices, amenities and a small
 * non-interactive map) and lets a logged-in user mark it as a favorite, remove it, or give it a
 * nickname. onCreate takes the store from the intent's parcelable or, failing that, matches the
 * index extra against one of three lists held in the application state. It then either binds the
 * store at once or fetches it by store number and binds the response through onStoreDataFound.
 * onStoreDataFound fills the views, builds the map fragment, whose ready callback runs
 * addMarkersToMap, and wires the directions, map-click and nickname handlers. The favorite check
 * box, nickname button and nickname field send requests through the store model with the token and
 * customer ID from the application state, while the bindingStoreData flag keeps programmatic
 * checks from sending a request.
 */
package com.gallania.android.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.FuelTypeModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.WawaGetLocationByNumberRequest;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.MapUtil;
import com.gallania.android.app.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * This activity allows the user to see details about a given store.
 */
public class WawaStoreDetailActivity extends NavigationActivity {

    public static final String TAG = WawaStoreDetailActivity.class.getSimpleName();

    /**
     * Fragment tag given to the map fragment each time it replaces the contents of map_holder.
     */
    public static final String MAP_FRAG_TAG = "MAP_FRAG";

    /**
     * Intent extra holding the location ID that is compared with each LocationModel.locationID
     * when no model is passed in.
     */
    public static final String LOCATION_INDEX = "store_detail_location_index";

    /**
     * Intent extra; when true the store is looked up among the user's favorites rather than among
     * search or nearby results.
     */
    public static final String LOCATION_FROM_FAVORITE_TAB = "store_detail_favorite";

    /**
     * Intent extra carrying a parcelable LocationModel; when present it is used directly and no
     * list lookup happens.
     */
    public static final String LOCATION_MODEL = "store_detail_location_model";

    private boolean fromFavorite;
    /**
     * Kept as received, passed on unchanged to FullMapActivity, and used by addMarkersToMap to
     * decide whether the marker is drawn as a favorite.
     */
    private String locationIndex;
    /**
     * The store being shown; replaced by the fetched model when a by-number request succeeds, and
     * still null after onCreate's lookup means the activity finishes.
     */
    private LocationModel storeLocation;
    /**
     * Stays 0 when no reference location or store coordinates exist, which addMarkersToMap treats
     * as being within one mile.
     */
    private double distanceMiles = 0;

    private MapFragment mapFragment;
    private CheckBox favoriteCheckBox;
    private EditText nicknameField;
    private Button showNicknameButton;
    private Button directionsButton;

    private AppInstanceStates appStates;
    /**
     * User position captured once in onCreate; null when the application state has no current
     * location, which makes the directions button do nothing.
     */
    private LatLng currentLatLng;
    /**
     * Set only in onStoreDataFound; null when the store has no coordinates, in which case no
     * marker is drawn and the camera falls back to currentLatLng.
     */
    private LatLng storeLatLng;
    private ScrollView scrollView;
    /**
     * Built once here and shown whenever a logged-out user tries a favorite or nickname action.
     */
    private AlertDialog.Builder loginDialogBuilder;
    /**
     * True only while onStoreDataFound checks the favorite box, so the check-change listener
     * ignores that programmatic change.
     */
    private boolean bindingStoreData;

    /**
     * Resolves the store, prepares the login prompt and nickname button, then binds the store; the
     * view fields must be looked up before onStoreDataFound runs because it writes into them
     * directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_top_level);
        configureNavDrawer();

        // The Application object is cast to AppInstanceStates, which supplies the favorites,
        // search results, nearby results, locations and login token used throughout.
        appStates = (AppInstanceStates) getApplication();
        locationIndex = getIntent().getStringExtra(LOCATION_INDEX);
        fromFavorite = getIntent().getBooleanExtra(LOCATION_FROM_FAVORITE_TAB, false);
        storeLocation = (LocationModel) getIntent().getParcelableExtra(LOCATION_MODEL);

        // If location is not selected update from app state.
        if (storeLocation == null) {
            // Each branch keeps the first location whose locationID matches the index; if none
            // matches, storeLocation stays null and the activity finishes further down.
            if (fromFavorite) {
                for (LocationModel loc : appStates.getUserFavoriteLocations().locations) {
                    if (loc.locationID.equals(String.valueOf(locationIndex))) {
                        storeLocation = loc;
                        break;
                    }
                }
            } else {
                // The list searched follows WawaStoreFinder's searching flag at the moment this
                // activity is created.
                if (WawaStoreFinder.isUserSearching()) {
                    for (LocationModel loc : appStates.getWawaLocationsSearched().locations) {
                        if (loc.locationID.equals(String.valueOf(locationIndex))) {
                            storeLocation = loc;
                            break;
                        }
                    }
                } else {
                    for (LocationModel loc : appStates.getWawaLocationsNearUser().locations) {
                        if (loc.locationID.equals(String.valueOf(locationIndex))) {
                            storeLocation = loc;
                            break;
                        }
                    }
                }
            }
        }

        // Define current location
        if (appStates.getCurrentLocation() != null) {
            // Only the coordinates are copied, so later changes to the current location in the
            // application state do not reach this screen.
            currentLatLng = new LatLng(appStates.getCurrentLocation().getLatitude(), appStates
                    .getCurrentLocation().getLongitude());
        }

        // Prepare alert dialog for not logged in users
        loginDialogBuilder = new AlertDialog.Builder(this);
        // set title
        loginDialogBuilder.setTitle(getResources().getString(R.string.fav_req_title));

        // set dialog message
        loginDialogBuilder.setMessage(getResources().getString(R.string.fav_req_body));

        // set positive button: sign in
        loginDialogBuilder.setPositiveButton(
                getResources().getString(R.string.reg_sign_in), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the login screen; nothing in this activity rebinds the favorite
                        // state when the user returns.
                        Intent i = new Intent(WawaStoreDetailActivity.this, LoginActivity.class);
                        startActivity(i);
                    }
                });

        // set negative button: cancel
        loginDialogBuilder.setNegativeButton(
                getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close the dialog box
                        // and do nothing
                        dialog.cancel();
                    }
                });

        favoriteCheckBox = (CheckBox) findViewById(R.id.favorite);
        nicknameField = (EditText) findViewById(R.id.editNicknameField);
        showNicknameButton = (Button) findViewById(R.id.showNicknameFieldButton);
        // The nickname button doubles as a favorite action: it checks the box, reveals the
        // nickname field and moves the keyboard to it.
        showNicknameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Report a user action
                Crittercism.leaveBreadcrumb("Show Nickname Button Pressed");
                // Logged-out users see the sign-in dialog instead and nothing else changes.
                if (appStates.getUserState() == UserState.LOGGEDIN) {
                    // Ten is the cap on favorites; with ten or more stored, the max dialog is
                    // shown and the views stay as they are.
                    if (appStates.getUserFavoriteLocations().locations.size() < 10) {
                        // hide the show nickname button
                        showNicknameButton.setVisibility(View.INVISIBLE);
                        // show the nickname edit box
                        nicknameField.setVisibility(View.VISIBLE);

                        // make user favorite locations; an unchecked box sends it through its listener
                        if (storeLocation != null && favoriteCheckBox.isChecked()) {
                            // The request is sent directly only when the box is already checked,
                            // because setChecked(true) on a checked box fires no change event; on
                            // an unchecked box the check below triggers the listener, which sends
                            // it.
                            storeLocation.makeFavorite(wawaSpiceManager, appStates.getPfObject().tokenType,
                                    appStates.getPfObject().accessToken, appStates
                                            .getPfObject().customerID, null);
                        }

                        // make the checkbox checked for favorite
                        favoriteCheckBox.setChecked(true);

                        // getCurrentFocus returns null when no view holds focus, hence the check
                        // before clearing.
                        if (getCurrentFocus() != null) {
                            getCurrentFocus().clearFocus();
                        }
                        // set the focus to the nickname text field.
                        ActivityUtil.showKeyboard(WawaStoreDetailActivity.this,
                                nicknameField);
                    } else {
                        Utils.showFavoritesMaxDialog(WawaStoreDetailActivity.this);
                    }
                } else {
                    loginDialogBuilder.show();
                }

            }
        });

        // On older platforms, hide the map once the scroll view has scrolled
        if (android.os.Build.VERSION.SDK_INT < 16) {
            scrollView = (ScrollView) findViewById(R.id.scrollView);
            final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Past 18 pixels of scroll the map holder is removed from layout, and it comes
                    // back once the scroll returns to 18 or less.
                    if (scrollView.getScrollY() > 18) {
                        findViewById(R.id.map_holder).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.map_holder).setVisibility(View.VISIBLE);
                    }
                }
            };

            // Each touch removes and then re-adds the listener so it stays registered exactly once
            // however many touches occur; returning false leaves the touch to the scroll view
            // itself.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(
                            scrollListener);
                    scrollView.getViewTreeObserver().addOnScrollChangedListener(
                            scrollListener);
                    return false;
                }
            });
        }

        // Views are looked up and listeners attached only when a store was resolved; otherwise the
        // activity finishes.
        if (storeLocation != null) {
            clickArea = findViewById(R.id.click_area);
            storeStreetAddress = (TextView) findViewById(R.id.store_street_address);
            storeAddress = (TextView) findViewById(R.id.store_address);
            storeNumberView = (TextView) findViewById(R.id.store_number);
            distanceView = (TextView) findViewById(R.id.distance);
            storeHours = (TextView) findViewById(R.id.storeHours);
            regHeader = (TextView) findViewById(R.id.regHeader);
            premHeader = (TextView) findViewById(R.id.premHeader);
            plusHeader = (TextView) findViewById(R.id.plusHeader);
            dieselHeader = (TextView) findViewById(R.id.diesHeader);
            e85Header = (TextView) findViewById(R.id.e85Header);
            pricesTable = (TableLayout) findViewById(R.id.pricesTable);
            regPrice = (TextView) findViewById(R.id.reg_price);
            premPrice = (TextView) findViewById(R.id.prem_price);
            plusPrice = (TextView) findViewById(R.id.plus_price);
            dieselPrice = (TextView) findViewById(R.id.diesel_price);
            e85Price = (TextView) findViewById(R.id.e85_price);
            directionsButton = (Button) findViewById(R.id.getDirectionsButton);
            gasAmenity = (ImageView) findViewById(R.id.gas_amenity);
            restroomAmenity = (ImageView) findViewById(R.id.restroom_amenity);
            twentyFourAmenity = (ImageView) findViewById(R.id.twentyfour_amenity);
            eighteenAmenity = (ImageView) findViewById(R.id.eighteen_amenity);
            dieselAmenity = (ImageView) findViewById(R.id.diesel_amenity);
            // Truck and handicap icons are always hidden; only the five amenity fields are set
            // from store data.
            final ImageView truckAmenity = (ImageView) findViewById(R.id.truck_amenity);
            final ImageView handicapAmenity = (ImageView) findViewById(R.id.handicap_amenity);

            // disable amenities we do not know about
            truckAmenity.setVisibility(View.GONE);
            handicapAmenity.setVisibility(View.GONE);

            // A fetch happens only when coordinates are missing and a store number exists; with
            // coordinates, or with neither, the model at hand is bound as it is.
            if (storeLocation.getLatLongAddress() == null && !TextUtils.isEmpty(storeLocation.getStoreNumber())) {
                // If we did not get a long lat and we have a store number then we need to retrieve the long lat
                showNetworkLoadingDialog();

                final WawaGetLocationByNumberRequest getLocationByNumberRequest = new WawaGetLocationByNumberRequest(
                        storeLocation.getStoreNumber());
                // The application-wide spice manager is started here if it is not running yet, so
                // the request can be executed.
                SpiceManager wawaSpiceManager = AppInstanceStates.getAppInstanceStates().wawaSpiceManager;
                if (!wawaSpiceManager.isStarted()) {
                    wawaSpiceManager.start(AppInstanceStates.getAppInstanceStates());
                }
                wawaSpiceManager.execute(getLocationByNumberRequest, null,
                        -1L, new AppDefaultRequestListener<LocationModel>(this) {
                            @Override
                            public void onRequestSuccess(LocationModel model) {
                                // Binding runs before the dialog is hidden; a null model is
                                // ignored by onStoreDataFound, leaving the views unfilled.
                                onStoreDataFound(model);
                                hideNetworkLoadingDialog();
                            }

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                // On failure the dialog is hidden and the default listener
                                // handling runs; the store is not bound in this case.
                                hideNetworkLoadingDialog();
                                super.onRequestFailure(spiceException);
                            }
                        });
            } else {
                // We either have the long /lat or no store number, either way we can render the map
                onStoreDataFound(storeLocation);
            }

            // In the branch without a network fetch, onStoreDataFound has already run and may have
            // checked the box before this listener exists, so that initial check sends no favorite
            // request. In the fetch branch the listener is attached first, but it ignores the
            // check made while the response is bound.
            favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                // Turns user changes of the box into add or remove requests, and undoes the change
                // for logged-out users or when the cap is reached.
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // Do nothing while the activity is finishing or store data is being bound.
                    if (!isFinishing() && !bindingStoreData) {
                        if (appStates.getUserState() == UserState.LOGGEDIN) {
                            // perform action on check change
                            if (storeLocation != null) {
                                // CHECK THE BOX
                                if (isChecked) {
                                    // Same cap of ten as the nickname button; at the cap the
                                    // dialog is shown and the box is set back to unchecked.
                                    if (appStates.getUserFavoriteLocations().locations.size() < 10) {
                                        // request to mark as favorite
                                        storeLocation.makeFavorite(wawaSpiceManager,
                                                appStates.getPfObject().tokenType,
                                                appStates.getPfObject().accessToken, appStates
                                                        .getPfObject().customerID, null);
                                    } else {
                                        // show a diaslog of maximum favoritelocation is reached
                                        Utils.showFavoritesMaxDialog(WawaStoreDetailActivity.this);
                                        favoriteCheckBox.setChecked(!isChecked);
                                    }
                                } else {
                                    // hide the nickname edit box
                                    showNicknameButton.setVisibility(View.VISIBLE);
                                    // Unchecking brings back the nickname button and hides the
                                    // field before the removal request is sent.
                                    nicknameField.setVisibility(View.INVISIBLE);

                                    // UNCHECK THE BOX
                                    // request to remove from favorite
                                    storeLocation.unmakeFavorite(wawaSpiceManager,
                                            appStates.getPfObject().tokenType,
                                            appStates.getPfObject().accessToken, appStates
                                                    .getPfObject().customerID, null);
                                }
                            }
                        } else {
                            // not logged in state
                            favoriteCheckBox.setChecked(!isChecked);
                            // The box is set back first, then the sign-in dialog is shown.
                            loginDialogBuilder.show();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Binds a store model into the views, the map and the handlers; it is called from onCreate
     * directly or from the fetch's success callback, ignores null, and registers its listeners
     * again each time it runs.
     */
    protected void onStoreDataFound(LocationModel newStoreLocation) {
        if (newStoreLocation != null) {
            storeLocation = newStoreLocation;
            // Favorite status is recomputed by passing the store number to isStoreANickname,
            // replacing whatever isFavorite value the model carried.
            storeLocation.isFavorite = isStoreANickname(storeLocation.getStoreNumber());
            // Define the lng/lat for this store
            if (newStoreLocation.getLatLongAddress() != null) {
                this.storeLatLng = new LatLng(storeLocation.getLatLongAddress().latitude,
                        storeLocation.getLatLongAddress().longitude);
            } else {
                this.storeLatLng = null;
            }

            // Display the nickname and favorite check box for user
            if (storeLocation.isFavorite) {
                nicknameField.setVisibility(View.VISIBLE);
                nicknameField.setText(storeLocation.alias);
                showNicknameButton.setVisibility(View.INVISIBLE);
                // setChecked fires the check listener synchronously, so the flag brackets the call
                // to keep this programmatic check from sending a favorite request.
                bindingStoreData = true;
                favoriteCheckBox.setChecked(true);
                bindingStoreData = false;
            }

            AddressModel address = storeLocation.getFreindlyAddress();
            storeStreetAddress.setText(address.getAddress());
            // Format City, State, Zip
            String cityStateZip = address.getCity() + " "
                    + address.getState() + "-" + address.getZip();
            // Joined as city, space, state, dash, zip: Springfield, PA and 19000 give "Springfield
            // PA-19000".
            storeAddress.setText(cityStateZip);
            // The view named for the store number shows the telephone field.
            storeNumberView.setText(storeLocation.telephone);

            /**
             * TODO Fix distance - should store a copy of fot the search center from which the distance was originally
             * calced. Otherwise the distance will be incorrect as we do not always search on the users last known
             * location.
             */

            Location location = WawaStoreFinder.isUserSearching() ? appStates.getSearchedLocation() : appStates
                    .getCurrentLocation();

            // If either the reference location or the store coordinates are missing, distanceMiles
            // keeps its earlier value, 0 on the first bind.
            if (location != null && storeLocation.getLatLongAddress() != null) {
                this.distanceMiles = LocationUtilities.milesBetween(
                        location.getLatitude(),
                        location.getLongitude(),
                        storeLocation.getLatLongAddress().latitude,
                        storeLocation.getLatLongAddress().longitude);
            }
            // Two decimal places in the US locale, so 3.456 miles shows as "3.46 mi".
            distanceView.setText(String.format(Locale.US, "%.02f mi", distanceMiles));

            // Display prices if there are results
            if (storeLocation.amenities != null && storeLocation.amenities.fuel
                    && storeLocation.fuelTypes != null && !storeLocation.fuelTypes.isEmpty()) {
                // Each fuel type is matched case-insensitively on the first three letters of its
                // description; a description matching none of the five prefixes is skipped, and a
                // later match for the same prefix overwrites an earlier one.
                for (FuelTypeModel fuelType : storeLocation.fuelTypes) {
                    if (fuelType.description.substring(0, 3).equalsIgnoreCase("unl")) {
                        // The price follows a dollar sign and its last character is raised and
                        // shrunk to 75%: a price of 3.459 gives "$3.459" with the final "9"
                        // superscripted.
                        SpannableStringBuilder builder = new SpannableStringBuilder("$" + fuelType.price);
                        builder.setSpan(new SuperscriptSpan(), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.75f), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        regPrice.setText(builder);
                    } else if (fuelType.description.substring(0, 3).equalsIgnoreCase("pre")) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("$" + fuelType.price);
                        builder.setSpan(new SuperscriptSpan(), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.75f), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        premPrice.setText(builder);
                    } else if (fuelType.description.substring(0, 3).equalsIgnoreCase("plu")) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("$" + fuelType.price);
                        builder.setSpan(new SuperscriptSpan(), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.75f), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        plusPrice.setText(builder);
                    } else if (fuelType.description.substring(0, 3).equalsIgnoreCase("die")) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("$" + fuelType.price);
                        builder.setSpan(new SuperscriptSpan(), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.75f), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dieselPrice.setText(builder);
                    } else if (fuelType.description.substring(0, 3).equalsIgnoreCase("xet")) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("$" + fuelType.price);
                        builder.setSpan(new SuperscriptSpan(), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.75f), builder.length() - 1,
                                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        e85Price.setText(builder);
                    }
                }

                // set empty parameters
                if (regPrice.getText().equals("$")) {
                    regPrice.setText("N/A");
                    regPrice.setVisibility(View.GONE);
                    regHeader.setVisibility(View.GONE);
                }
                if (premPrice.getText().equals("$")) {
                    premPrice.setText("N/A");
                    premPrice.setVisibility(View.GONE);
                    premHeader.setVisibility(View.GONE);
                }
                if (plusPrice.getText().equals("$")) {
                    plusPrice.setText("N/A");
                    plusPrice.setVisibility(View.GONE);
                    plusHeader.setVisibility(View.GONE);
                }
                if (dieselPrice.getText().equals("$")) {
                    dieselPrice.setText("N/A");
                    dieselPrice.setVisibility(View.GONE);
                    dieselHeader.setVisibility(View.GONE);
                }
                if (e85Price.getText().equals("$")) {
                    e85Price.setText("N/A");
                    e85Price.setVisibility(View.GONE);
                    e85Header.setVisibility(View.GONE);
                }

                // The price table appears only when the store has the fuel amenity and a non-empty
                // fuel type list; otherwise the whole table is hidden.
                pricesTable.setVisibility(View.VISIBLE);
            } else {
                pricesTable.setVisibility(View.GONE);
            }

            // The camera centers on the store, or on the user when the store has no coordinates,
            // at zoom 15 with no tilt or bearing; with neither, default options are used.
            GoogleMapOptions options = new GoogleMapOptions();
            if (storeLatLng != null || currentLatLng != null) {
                options.camera(new CameraPosition(storeLatLng != null ? storeLatLng : currentLatLng, 15f,
                        0.0f, 0.0f));
            }
            // A new map fragment is created on every bind and replaces whatever map_holder held
            // before.
            mapFragment = MapFragment.newInstance(options);
            // Notice, we are using getFragmentManager instead of getSupportFragmentManager, this fragment is NOT from
            // the support library!
            getFragmentManager().beginTransaction().replace(R.id.map_holder, mapFragment, MAP_FRAG_TAG)
                    .commit();

            // Opens the full map with the three values this activity works from under the full-map
            // extra keys; storeLocation is read at click time, so a fetched model is the one
            // passed.
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(WawaStoreDetailActivity.this, FullMapActivity.class);
                    i.putExtra("full_map_location_index", locationIndex);
                    i.putExtra("full_map_favorite", fromFavorite);
                    i.putExtra("full_map_location_model", storeLocation);
                    startActivity(i);
                }
            });

            // The marker can only be added once the map is ready, which happens asynchronously
            // after the fragment commit.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    addMarkersToMap(googleMap);
                }
            });

            // Only display get directions button for user with location service on.
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The directions button is hidden when the GPS provider is off; this is checked once,
            // at bind time.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                directionsButton.setVisibility(View.GONE);
            }

            // onclick logic for the button
            directionsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Report a user action
                    Crittercism.leaveBreadcrumb("Get Directions Button Pressed");
                    // Without a known current location or store coordinates the button does nothing.
                    // The URL has the form saddr=39.9,-75.4&daddr=40.1,-75.2, start then destination.
                    if (currentLatLng != null && storeLocation.getLatLongAddress() != null) {
                        String currentLatString = Double.toString(currentLatLng.latitude);
                        String currentLngString = Double.toString(currentLatLng.longitude);

                        AddressModel addrForLatLng = storeLocation.getLatLongAddress();
                        String destString = Double.toString(addrForLatLng.latitude)
                                + "," + Double.toString(addrForLatLng.longitude);
                        String url = "http://maps.google.com/maps?saddr=" + currentLatString
                                + "," + currentLngString + "&daddr=" + destString;
                        Intent mapsIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(mapsIntent);
                    }
                }
            });

            // customize amenities
            gasAmenity.setVisibility(storeLocation.amenities != null && storeLocation.amenities.fuel ? View.VISIBLE
                    : View.GONE);
            // Restroom and gas icons follow the amenity flags and are hidden when the store has no
            // amenities object.
            restroomAmenity.setVisibility(storeLocation.amenities != null && storeLocation.amenities.restrooms ? View.VISIBLE
                    : View.GONE);
            // The 24- and 18-hour icons need the amenities object and an openType of exactly
            // "24hours" or "18hours".
            twentyFourAmenity
                    .setVisibility(storeLocation.amenities != null && storeLocation.openType.equals("24hours") ? View.VISIBLE
                            : View.GONE);
            eighteenAmenity
                    .setVisibility(storeLocation.amenities != null && storeLocation.openType.equals("18hours") ? View.VISIBLE
                            : View.GONE);
            // Diesel also counts as available when any fuel type starting with "die" has a nonzero
            // price, even if amenities.diesel is false; the icon still requires the fuel amenity.
            boolean hasDiesel = false;
            if (storeLocation.fuelTypes != null) {
                for (FuelTypeModel fuel : storeLocation.fuelTypes) {
                    if (fuel.description.substring(0, 3).equalsIgnoreCase("die") && fuel.price != 0) {
                        hasDiesel = true;
                        break;
                    }
                }
            }
            dieselAmenity
                    .setVisibility(storeLocation.amenities != null && storeLocation.amenities.fuel
                            && (storeLocation.amenities.diesel || hasDiesel) ? View.VISIBLE
                            : View.GONE);

            // Display the store open time or hide
            if (storeLocation.open24Hours) {
                // open24Hours takes precedence over the open and close times.
                storeHours.setText("Open 24 Hours");
                storeHours.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(storeLocation.storeOpen) || TextUtils.isEmpty(storeLocation.storeClose)) {
                // Hours are hidden when either the opening or the closing time is empty.
                storeHours.setVisibility(View.GONE);
            } else {
                // Shown as open, dash, close: "6:00 AM" and "11:00 PM" give "6:00 AM - 11:00 PM".
                storeHours.setText(storeLocation.storeOpen + " - " + storeLocation.storeClose);
                storeHours.setVisibility(View.VISIBLE);
            }

            // Update the alias of the store
            nicknameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId,
                        KeyEvent event) {
                    // Fires on the Done action or on the Enter key; IME actions may arrive with a
                    // null event, hence the null check.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // Only a favorite gets its alias saved; for other stores Done or Enter has
                        // no effect here.
                        if (storeLocation.isFavorite) {
                            final String alias = nicknameField.getText().toString();
                            storeLocation.updateFavorite(wawaSpiceManager,
                                    appStates.getPfObject().tokenType,
                                    appStates.getPfObject().accessToken, appStates
                                            .getPfObject().customerID,
                                    alias,
                                    WawaStoreDetailActivity.this);
                            // HACK: Find this favorite record in the AppInstanceStates and update the shared
                            // reference there.
                            // This is a bit of a hack, we curretly don't refresh the favorite list between activities
                            // and could utilize code elsewhere. TODO: rethink this.
                            List<LocationModel> favorites = appStates.getUserFavoriteLocations().locations;
                            // The in-memory favorites entry with the same locationID gets the new
                            // alias right after the update call, so other screens reading the
                            // shared list see it.
                            for (LocationModel loc : favorites) {
                                if (loc.locationID.equals(storeLocation.locationID)) {
                                    loc.alias = alias;
                                    break;
                                }
                            }
                        }
                    }
                    // Returning false leaves the action unconsumed so the editor's default
                    // handling still runs.
                    return false;
                }
            });

        } else {
            // If we are in this case we weren't able to load the store data from our persisted copies and/or the
            // server, choosing to present nothing and just cancel this activity.
            // TODO: We may want to view this as a error condition and show a note in the detail view
            finish();
        }
    }

    /**
     * Called from the map-ready callback; draws the store marker, turns on the my-location layer
     * when the store is close, and makes the map view-only.
     */
    protected void addMarkersToMap(GoogleMap googleMap) {
        if (googleMap != null) {
            if (storeLatLng != null) {
                // Add marker for the store location in the Map
                boolean displayNickname = false;
                // The marker is drawn as a favorite when the intent's index matches a favorite's
                // locationID; MapUtil.getMarker receives that flag and the store position.
                for (LocationModel loc : appStates.getUserFavoriteLocations().locations) {
                    if (loc.locationID.equals(String.valueOf(locationIndex))) {
                        displayNickname = true;
                        break;
                    }
                }
                googleMap.addMarker(MapUtil.getMarker(displayNickname, storeLatLng));
            }

            // 0.8 miles turns the layer on and 1.2 does not; because distanceMiles stays 0 when it
            // was never computed, a missing reference location or missing store coordinates also
            // turn it on.
            if (distanceMiles <= 1) {
                googleMap.setMyLocationEnabled(true);
            }

            // Disable Google Map manipulation features
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            // Gestures, zoom controls and the my-location button are all off, so the map only
            // displays; the full map is reached through clickArea.
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        }
    }

    /**
     * @return - true = store is a nicknamed/favorite store. False - not.
     */
    private boolean isStoreANickname(final String locationIndex) {
        // Linear scan of the user's favorites that returns true on the first locationID equal to
        // the argument; an empty list gives false.
        List<LocationModel> favorites = appStates.getUserFavoriteLocations().locations;
        for (LocationModel loc : favorites) {
            if (loc.locationID.equals(String.valueOf(locationIndex))) {
                return true;
            }
        }

        return false;
    }

    /**
     * View references assigned in onCreate only when a store was resolved, then written by
     * onStoreDataFound.
     */
    TextView storeStreetAddress;
    TextView storeAddress;
    TextView storeNumberView;
    TextView distanceView;
    TextView storeHours;
    TextView regHeader;
    TextView premHeader;
    TextView plusHeader;
    TextView dieselHeader;
    TextView e85Header;
    /**
     * Price views are written only for fuel types whose prefix matches; the rest keep whatever
     * text they already had.
     */
    TextView regPrice;
    TextView premPrice;
    TextView plusPrice;
    TextView dieselPrice;
    TextView e85Price;
    TableLayout pricesTable;
    /**
     * Tapping this area opens FullMapActivity; the listener is attached in onStoreDataFound.
     */
    View clickArea;
    /**
     * Amenity icons shown or hidden by onStoreDataFound from the store's amenities, openType and
     * fuel types.
     */
    ImageView gasAmenity;
    ImageView restroomAmenity;
    ImageView twentyFourAmenity;
    ImageView eighteenAmenity;
    ImageView dieselAmenity;
}
