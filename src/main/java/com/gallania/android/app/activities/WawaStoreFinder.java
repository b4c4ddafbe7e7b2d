/*
 * Activity that finds stores near the device or near a place the user picks, and shows them in a
 * list fragment or on a Google map. A location fix, a camera move or a geocoded search reaches
 * onUpdate, which sends a locations request through updateLocation. onRequestSuccess stores the
 * result in shared app state as either the searched or the near-user container, then
 * refreshLocations reads it back through whichLocs, filters it for the favorites tab, feeds the
 * list and rebuilds the map markers. The static searchText and searchActive decide which container
 * is shown, locationUpdatesEnabled decides whether new positions trigger requests, and mapShown
 * tracks which of the two views is visible. Marker work waits until the asynchronous map callback
 * has set googleMap.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.UserState;
import com.gallania.android.app.adapters.MarkerPopupAdapter;
import com.gallania.android.app.adapters.PlacesAutoCompleteAdapter;
import com.gallania.android.app.fragments.FirstOrderDialogFragment;
import com.gallania.android.app.fragments.WawaStoreListFragment;
import com.gallania.android.app.interfaces.LocationListener;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.FuelTypeModel;
import com.gallania.android.app.models.GoogleGeocoderResponseModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.GeocoderRequest;
import com.gallania.android.app.server.GeocoderService;
import com.gallania.android.app.server.WawaFavoriteRetrieveRequest;
import com.gallania.android.app.server.WawaGetlocationsRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.AutoCompleteTextViewWithX;
import com.gallania.android.app.ui.CustomSwitchController;
import com.gallania.android.app.utils.ActivityUtil;
import com.gallania.android.app.utils.CoachMarksUtil;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements its listener interfaces itself, so autocomplete picks, store-location responses, list
 * fragment callbacks, location fixes and the search box clear event all arrive at this activity.
 */
public class WawaStoreFinder
        extends NavigationActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        RequestListener<LocationModel.Container>,
        WawaStoreListFragment.FavoriteDataUpdatedCallback,
        WawaStoreListFragment.OnFuelInteractionListener, LocationListener,
        AutoCompleteTextViewWithX.OnClearListener {
    /**
     * Intent extra read only when "storeselect" is present; when true the list fragment is told to
     * go to the menu after a pick instead of returning a result.
     */
    public static final String EXTRA_GO_TO_MENU_ON_SELECT = "extra_go_to_menu";

    public static final String TAG = WawaStoreFinder.class.getSimpleName();
    /**
     * Static, so it outlives a single activity instance; set true when an autocomplete place is
     * picked and reset on create, on clear and when geocoding fails.
     */
    private static boolean searchActive = false;
    /**
     * this is non-null if a user performs a search
     */
    private static String searchText = null;
    /**
     * Whichever of nearUserContainer or searchedContainer whichLocs last chose; may be null before
     * any response has been stored.
     */
    LocationModel.Container currentContainer;
    LocationModel.Container nearUserContainer;
    LocationModel.Container searchedContainer;
    /**
     * search query key for saving the search query in instance state if activity is paused
     */
    private static String searchQueryKey;
    /**
     * Empty means no store row is expanded; together with scrollLocationAfterRefresh it lets the
     * list scroll back to that store when leaving the map.
     */
    private String expandedStoreNumber = "";
    private boolean scrollLocationAfterRefresh = false;
    /**
     * Counted only while the favorites tab is active; zero blocks switching to the map from the
     * toggle button.
     */
    public int favoriteCount = 0;
    /**
     * While true, back on the list clears this flag and refreshes instead of leaving the screen.
     */
    public boolean viewAllLocations = false;
    /**
     * UI stuff for managing location list
     */
    ListView storeListView;
    /**
     * Separate request manager bound to the geocoder service, started in onStart and stopped in
     * onStop; used only to geocode picked place names.
     */
    SpiceManager geocoderSpiceManager = new SpiceManager(GeocoderService.class);
    private WawaStoreListFragment storeListFragment;
    private SupportMapFragment mapFragment;
    /**
     * store locations shown in the list and on the map
     */
    private List<LocationModel> locations;
    /**
     * Null until a getMapAsync callback assigns it; resetMapMarkers does nothing while it is null.
     */
    private GoogleMap googleMap;
    /**
     * Last position handed to onUpdate; used to skip repeat requests and as the directions start
     * point when userLatLng is unknown.
     */
    private LatLng lastLatLng;
    /**
     * Device position copied from app state in onResume; start point for directions and camera
     * focus.
     */
    private LatLng userLatLng;
    /**
     * Set by toggleMap and read by the map-loaded callback while pendingMapMove is true.
     */
    private LatLng targetLatLng;
    /**
     * Padded bounds of the last marker set, applied when the map reports it has loaded.
     */
    private LatLngBounds latLngBounds;
    private View focusLocationButton;

    /**
     * While it is null favoritesTabActive reports false, so no favorites filtering happens.
     */
    private CustomSwitchController switchController;

    //ALERT: this button doubles as a go-to-map button for the list and a go-to-list button for the map
    private Button toggleViewButton;
    private Button dismissZipButton;
    private SearchView searchView;
    private ViewGroup gpsOffView;
    /**
     * Gate for onUpdate and updateLocation. It is cleared after a geocoded search so later fixes
     * don't replace searched results, and set again by camera moves, typing, clearing and the
     * focus button.
     */
    private boolean locationUpdatesEnabled = true;
    /**
     * Listener for string requests that ignores both success and failure.
     */
    RequestListener<String> noOpStringListener = new RequestListener<String>() {

        @Override
        public void onRequestSuccess(String result) {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }
    };

    /**
     * Set by toggleMap so the next map-loaded callback zooms to targetLatLng instead of fitting
     * all markers; cleared once used and when the toggle button opens the map.
     */
    private boolean pendingMapMove = false;
    /**
     * Built by createMarker, paired with the store's favorite flag; cleared and rebuilt on every
     * resetMapMarkers.
     */
    public List<Pair<MarkerOptions, Boolean>> markerOptions;
    /**
     * Markers actually added to the map, in the same order as markerOptions.
     */
    public List<Marker> markers;
    private LocationManager locationManager;
    /**
     * whether the map is shown instead of the list
     */
    private boolean mapShown = false;
    /**
     * True after a search or clear so the map fits the new results, false after the user moves the
     * camera so refreshes don't undo their panning.
     */
    private boolean fitMapToMarkers = true;
    AutoCompleteTextViewWithX searchBox;
    /**
     * Treats each camera move as a new position, so panning loads stores around the new center
     * rather than the device.
     */
    private GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        /* (non-Javadoc)
         * @see com.google.android.gms.maps.GoogleMap.OnCameraChangeListener#onCameraChange(com.google.android.gms.maps.model.CameraPosition)
         */
        @Override
        public void onCameraChange(
                CameraPosition cameraPosition) {
            locationUpdatesEnabled = true;
            fitMapToMarkers = false;
            // Wraps the camera center as a Location so it can go through the same onUpdate path as
            // a real fix.
            Location position = LocationUtilities.latLngToLocation(cameraPosition.target, LocationManager.GPS_PROVIDER);
            onUpdate(position);
        }
    };
    /**
     * Read from app state on create and resume; createMarker decides store number titles from a
     * preference instead.
     */
    private boolean showStoreNumbers;
    ImageView clearButton;

    /**
     * Needs both a non-empty search text and an active search; picking a place then emptying the
     * box nulls searchText, so this returns false even though searchActive stays true.
     */
    public static boolean isUserSearching() {
        if (TextUtils.isEmpty(searchText))
            return false;
        else
            return searchActive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_top_level);
        configureNavDrawer();
        setShouldShowCartIcon(false);
        setUpEnabled(true);
        setNavEnabled(false);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Static flag is reset because a previous instance may have left it true.
        searchActive = false;
        boolean goToMenuAfterStoreSelect = false;
        boolean storeSelectMode = false;
        Intent gotIntent = getIntent();
        this.areLocationServicesRequired = true;

        // Without the "storeselect" extra both flags stay false, giving the generic title and a
        // list that returns a result.
        if (gotIntent.hasExtra("storeselect")) {
            Bundle gotBundle = gotIntent.getExtras();
            storeSelectMode = gotBundle.getBoolean("storeselect");
            goToMenuAfterStoreSelect = gotBundle.getBoolean(EXTRA_GO_TO_MENU_ON_SELECT, false);
        }

        getSupportActionBar().setTitle(storeSelectMode ? getString(R.string.select_a_location)
                : getString(R.string.locations));

        markerOptions = new ArrayList<>();
        markers = new ArrayList<>();

        showStoreNumbers = appInstanceStates.shouldShowStoreNumbers();

        searchBox = (AutoCompleteTextViewWithX) findViewById(R.id.autoCompleteTextView);
        clearButton = (ImageView) findViewById(R.id.clearButton);
        // Emptying the text fires afterTextChanged, which nulls searchText and hides this button.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchBox.setText("");

            }
        });
        // Suggestions come from the places adapter; a picked row arrives in onItemClick.
        searchBox.setAdapter(new PlacesAutoCompleteAdapter(WawaStoreFinder.this, android.R.layout.simple_list_item_1));
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Picks and clears route to onItemClick and onClear on this activity.
        searchBox.setOnItemClickListener(this);
        searchBox.setOnClearListener(this);

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text becomes null so isUserSearching turns false right away, even if
                // searchActive is still set.
                searchText = TextUtils.isEmpty(s) ? null : s.toString();

                searchBox.removeClearButton();
                // The separate clear image is shown only while there is text.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Typing re-enables position updates that a finished search had turned off.
                locationUpdatesEnabled = true;
            }

        });

        gpsOffView = (ViewGroup) findViewById(R.id.gps_off_view);

        // Shown later only when GPS is off and there are no results to list; its listener consumes
        // taps without acting.
        gpsOffView.setVisibility(View.GONE);
        gpsOffView.setOnClickListener(new View.OnClickListener() {
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View view) {
            }
        });

        storeListFragment = (WawaStoreListFragment) getSupportFragmentManager().findFragmentById(R.id.listFrag);
        // Passes the select mode and result-vs-menu choice to the list fragment, which acts on
        // store picks.
        storeListFragment.selectStore = storeSelectMode;
        storeListFragment.shouldReturnResult = !goToMenuAfterStoreSelect;
        storeListFragment.goToMenuAfterStoreSelect = goToMenuAfterStoreSelect;

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFrag);

        // The list is the starting view; the fragment view can be null before it has been created.
        if (mapFragment.getView() != null)
            mapFragment.getView().setVisibility(View.GONE);
        // The map arrives asynchronously; the refreshLocations at the end draws markers now that
        // googleMap is set.
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                // Returning false keeps the map's default marker behavior of centering on the
                // marker and showing its info window.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Swaps in a one-shot camera listener so the centering move does not
                        // reload stores around the marker; the next camera change puts
                        // cameraChangeListener back.
                        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                            @Override
                            public void onCameraChange(CameraPosition position) {
                                googleMap.setOnCameraChangeListener(cameraChangeListener);
                            }

                        });
                        return false;
                    }
                });

                googleMap.setInfoWindowAdapter(new MarkerPopupAdapter(getLayoutInflater(), WawaStoreFinder.this));
                // Opens a directions link from the user's position, or the last handled position,
                // to the tapped marker, only when the GPS provider is enabled.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        LatLng sLatLong = null;
                        if (userLatLng == null) {
                            sLatLong = lastLatLng;
                        } else {
                            sLatLong = userLatLng;
                        }
                        if (locationManager.isProviderEnabled("gps")) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?"
                                            + "saddr=" + sLatLong.latitude + "," + sLatLong.longitude
                                            + "&daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude));
                            startActivity(intent);
                        }
                    }

                });
                googleMap.setMyLocationEnabled(true);
                // Registered here so camera moves start loading stores once the map exists.
                googleMap.setOnCameraChangeListener(cameraChangeListener);
                refreshLocations();
            }

        });

        searchView = (SearchView) findViewById(R.id.searchView1);

        dismissZipButton = (Button) findViewById(R.id.dismissZipNoteButton);
        dismissZipButton.setOnClickListener(this);
        dismissZipButton.setVisibility(View.GONE);

        focusLocationButton = findViewById(R.id.focusCurrentLocationButton);
        focusLocationButton.setOnClickListener(this);

        toggleViewButton = (Button) findViewById(R.id.toggleViewButton);
        toggleViewButton.setOnClickListener(this);


        /** grab locations once ready, but load list to old stores */
        refreshLocationList();

        // Sets list or GPS-off visibility from whatever cached data refreshLocationList just
        // loaded.
        checkForResults();

        //load favorites if possible
        fetchFavoritesIfNeeded();

        //the first time this screen is loaded in select mode, show the first order dialog
        SharedPreferences prefs = AppInstanceStates.getAppInstanceStates().getWawaDefaultSharedPreferences();

        // Only in select mode and only until the first-order dialog has been marked as viewed.
        if (storeSelectMode && !CoachMarksUtil.getUserViewedViewedFirstOrderDialog(this, prefs)) {
            AppInstanceStates appInstanceStates = AppInstanceStates.getAppInstanceStates();

            //if home obj is not available yet, show the dialog
            boolean skipDialog = true;
            // The dialog is skipped, and marked viewed without showing, only when the home object
            // already holds an ordering store; any missing level shows it.
            if (appInstanceStates.getHomeObject() == null
                    || appInstanceStates.getHomeObject().orderingDetails == null
                    || appInstanceStates.getHomeObject().orderingDetails.store == null) {
                skipDialog = false;
            }
            if (skipDialog) {
                CoachMarksUtil.setUserViewedViewedFirstOrderDialog(this, prefs, true);
            } else {
                FirstOrderDialogFragment.newInstance().show(getSupportFragmentManager(), FirstOrderDialogFragment.TAG);
            }
        }
    }

    /**
     * try and load them, if possible
     */
    protected void fetchFavoritesIfNeeded() {
        // Runs only for a logged-in user whose favorites are not loaded yet and whose current
        // location is known.
        AppInstanceStates appState = AppInstanceStates.getAppInstanceStates();

        if (appState.getUserState() == UserState.LOGGEDIN) {
            //only do it if favorites haven't been loaded and a current location is known
            if (!appState.haveUserFavs && appState.getCurrentLocation() != null) {
                showNetworkLoadingDialog();
                WawaFavoriteRetrieveRequest favRequest = new WawaFavoriteRetrieveRequest(AppInstanceStates.getAppInstanceStates().getPfObject().customerID);

                // The shared request manager may not be running yet, so it is started with the app
                // state as context.
                if (!wawaSpiceManager.isStarted()) {
                    wawaSpiceManager.start(appState);
                }
                // No cache key and -1 expiry; both outcomes hide the loading dialog and refresh,
                // but only success stores favorites and sets haveUserFavs so later calls skip the
                // fetch.
                wawaSpiceManager.execute(favRequest, null, -1L, new AppDefaultRequestListener<LocationModel.Container>(this) {

                    @Override
                    public void onRequestSuccess(LocationModel.Container result) {
                        AppInstanceStates.getAppInstanceStates().setUserFavorites(result);
                        AppInstanceStates.getAppInstanceStates().haveUserFavs = true;
                        hideNetworkLoadingDialog();
                        refreshLocations();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {

                        hideNetworkLoadingDialog();
                        refreshLocations();
                    }

                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /** intrecept list position **/
        setExpandedStoreNumber("");
        // Drops any expanded store so the map-to-list return does not scroll to a store from the
        // old results.
        setScrollLocationAfterRefresh(false);

        /** set up search on the selected address **/
        searchActive = true;
        // The adapter items are place description strings; the text is echoed in a short toast.
        String city = (String) parent.getItemAtPosition(position);
        Toast.makeText(this, city, Toast.LENGTH_SHORT).show();

        /** geocode the selected place **/
        if (!TextUtils.isEmpty(city)) {
            // dismiss keyboard (UI thread op)
            ActivityUtil.hideKeyboard(WawaStoreFinder.this);

            GeocoderRequest cityRequest = new GeocoderRequest(city);
            // The request's sensor flag is set to false.
            cityRequest.sensor = false;

            RequestListener<GoogleGeocoderResponseModel> addLookupListener = new RequestListener<GoogleGeocoderResponseModel>() {

                @Override
                public void onRequestSuccess(GoogleGeocoderResponseModel result) {

                    // New search results should be framed on the map, unlike results from panning.
                    fitMapToMarkers = true;
                    appInstanceStates.updateSearchedAddress(result.toAddress());

                    LatLng target = new LatLng(result.getLatitude(), result.getLongitude());
                    Location userSearchedLocation = LocationUtilities.latLngToLocation(target, LocationManager.GPS_PROVIDER);

                    // The geocoded point goes through onUpdate while updates are still enabled;
                    // the request's response is stored as searched data because isUserSearching is
                    // true.
                    onUpdate(userSearchedLocation);

                    gpsOffView.setVisibility(View.GONE);

                    // Disabled only after the request is sent, so later GPS fixes don't replace
                    // the searched results.
                    locationUpdatesEnabled = false;
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // On failure the screen falls back to near-user results.
                    searchActive = false;
                    refreshLocations();
                    Toast.makeText(WawaStoreFinder.this, "Unable to find that location", Toast.LENGTH_SHORT).show();
                }
            };
            // use geocoderspicemanager to start the request
            geocoderSpiceManager.execute(cityRequest, "ggr-" + city, -1L, addLookupListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registered on every resume because onPause removes this listener.
        appInstanceStates = AppInstanceStates.getAppInstanceStates();
        appInstanceStates.addCurrentLocationListener(this);
        currentContainer = whichLocs();
        showStoreNumbers = appInstanceStates.shouldShowStoreNumbers();

        // fetch from store...
        SharedPreferences last = getPreferences(Context.MODE_PRIVATE);
        // Restores a query saved by onPause in the activity's private preferences.
        String savedQuery = last.getString(searchQueryKey, "");
        if (savedQuery.length() > 0) {
            searchView.setQuery(savedQuery, true);
        }

        /** refresh list view */
        this.storeListView = storeListFragment.getListView();
        storeListView.setVisibility(View.VISIBLE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            focusLocationButton.setEnabled(true);
            focusLocationButton.setSelected(true);
            gpsOffView.setVisibility(View.GONE);
        } else {
            focusLocationButton.setSelected(false);
            // With GPS off and nothing to list, the GPS-off view replaces the list.
            if (locations.size() == 0) {
                storeListView.setVisibility(View.GONE);
                gpsOffView.setVisibility(View.VISIBLE);
            }
        }

        // userLatLng only updates when app state has a current location; otherwise the previous
        // value stays.
        if (appInstanceStates.getCurrentLocation() != null) {
            userLatLng = new LatLng(appInstanceStates.getCurrentLocation().getLatitude(),
                    appInstanceStates.getCurrentLocation().getLongitude());
        }

        refreshLocations();
    }

    public boolean favoritesTabActive() {
        return switchController != null ? switchController.isRightActive() : false;
    }

    public LocationModel.Container whichLocs() {
        // Reads both containers fresh from app state; either may be null.
        nearUserContainer = appInstanceStates.getWawaLocationsNearUser();

        searchedContainer = appInstanceStates.getWawaLocationsSearched();

        // update crosshair
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                focusLocationButton.setSelected(false);
            }
        });

        // Searching picks the searched container, otherwise the near-user one, e.g. typed text
        // with a picked place shows searched results.
        if (isUserSearching()) {
            this.currentContainer = searchedContainer;
        } else {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // update crosshar
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        focusLocationButton.setSelected(true);
                    }
                });
            }
            //otherwise show the locations near the user
            this.currentContainer = nearUserContainer;

        }
        return currentContainer;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for a location update only when no near-user results exist yet.
        if (nearUserContainer == null) {
            LocationUtilities.updateLocation(this);
        }

        geocoderSpiceManager.start(this);

        AnalyticsUtil.shipScreenView("Select Location", "Ordering");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with addCurrentLocationListener in onResume so no fixes arrive while paused.
        appInstanceStates.removeCurrentLocationListener(this);

        //save search query in state
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();

        // A non-empty query is saved and an empty one removes the saved entry, so onResume
        // restores only a real query.
        if (searchView.getQuery().toString().length() > 0) {
            editor.putString(searchQueryKey, searchView.getQuery().toString());
            editor.apply();
        } else {
            editor.remove(searchQueryKey);
            editor.apply();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // works as a back button
        onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the geocoder manager started in onStart.
        if (geocoderSpiceManager.isStarted()) {
            geocoderSpiceManager.shouldStop();
        }
    }

    @Override
    public void onBackPressed() {
        // On the map, back returns to the list in both branches. On the list, viewAllLocations
        // makes back reset that mode and refresh; otherwise back leaves the screen and hides the
        // keyboard.
        if (viewAllLocations) {
            if (!mapShown) {
                viewAllLocations = false;
                this.onFavoriteDataUpdated();
            } else {
                showListView();
            }
        } else {
            if (!mapShown) {
                super.onBackPressed();
                ActivityUtil.hideKeyboard(this);
            } else {
                showListView();
            }
        }
    }

    private void showListView() {
        // Restores the toggle button to its go-to-map label and icon.
        toggleViewButton.setText(getResources().getString(R.string.map));
        toggleViewButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_icon_white, 0, 0, 0);
        mapFragment.getView().setVisibility(View.GONE);
        storeListFragment.getView().setVisibility(View.VISIBLE);
        checkForResults();
        onFavoriteDataUpdated();
        // Called only while the map is shown, so flipping sets mapShown to false.
        mapShown = !mapShown;

        // Runs once when the toggle set the scroll flag and a store was expanded, scrolling the
        // list back to that store.
        if (getScrollLocationAfterRefresh() && !TextUtils.isEmpty(getExpandedStoreNumber())) {
            setScrollLocationAfterRefresh(false);
            scrollExpandedStoreTopByStoreNumber(getExpandedStoreNumber());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //save search query in state
        if (searchView.getQuery().toString().length() > 0) {
            // Saved only when a query exists; onRestoreInstanceState reads the same key.
            outState.putString(searchQueryKey, searchView.getQuery().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        //restore search query
        searchView.setQuery(savedInstanceState.getString(searchQueryKey), true);
    }

    /**
     * moves the map camera to the user's location, waiting for the map if it isn't ready yet
     */
    private void moveCameraToUserLocation() {
        // Does nothing without a known user position; with no map yet it waits for the map and
        // calls itself again.
        if (userLatLng != null) {
            if (googleMap == null) {
                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        moveCameraToUserLocation();
                    }
                });
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(userLatLng));
            }
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * creates the markers for google maps
     */
    public void createMarker(LocationModel storeLoc) {
        // The display address feeds the title; the separate lat/long address gives the marker
        // position and distance.
        AddressModel address = storeLoc.getFreindlyAddress();
        MarkerOptions markerOptions = new MarkerOptions();
        AddressModel latLongAddress = storeLoc.getLatLongAddress();
        LatLng position = new LatLng(latLongAddress.latitude, latLongAddress.longitude);

        markerOptions.position(position);

        String addressString = address.getCity() + " " + address.getState() + "-" + address.getZip();
        String markerTitle = address.getAddress() + "\n" + addressString;
        // A favorite with an alias gets the alias as its first title line; otherwise the store
        // number is prepended only when the "show_store_numbers" preference is on.
        if (storeLoc.isFavorite && !TextUtils.isEmpty(storeLoc.alias)) {
            markerTitle = storeLoc.alias + "\n" + markerTitle;
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean("show_store_numbers", false)) {
                markerTitle = "Store # " + storeLoc.getFriendlyStoreNumber() + "\n" + markerTitle;
            }
        }

        markerOptions.title(markerTitle);

        // The snippet packs favorite (T/F) and fuel (G/N) flags, then "prices%" and
        // description%price% pairs, then "#"; e.g. a favorite with fuel and one grade gives
        // "TGprices%Regular%3.19%#".
        StringBuilder snippet = new StringBuilder();
        if (storeLoc.isFavorite)
            snippet.append("T");
        else
            snippet.append("F");

        if (storeLoc.amenities.fuel)
            snippet.append("G");
        else
            snippet.append("N");

        snippet.append("prices%");

        for (FuelTypeModel f : storeLoc.fuelTypes) {
            snippet.append(f.description);
            snippet.append("%");
            // Locale.US keeps a period as the decimal separator whatever the device locale.
            snippet.append(String.format(Locale.US, "%.02f", f.price));
            snippet.append("%");
        }
        snippet.append("#");
        String distanceString = "Unknown";
        double distanceDisplay;
        // A distance of exactly 0 shows "Unknown"; e.g. 1609.344 m times the factor gives "1.00
        // mi".
        if (latLongAddress.distanceFromCurrentLocation != 0) {
            // meters to miles
            distanceDisplay = latLongAddress.distanceFromCurrentLocation * 0.000621371192;
            distanceString = String.format(Locale.US, "%.02f mi", distanceDisplay);
        }
        // Final form is distance, "#", then the flags and prices, e.g. "1.00
        // mi#TGprices%Regular%3.19%#".
        markerOptions.snippet(distanceString + "#" + snippet.toString());
        Pair<MarkerOptions, Boolean> data = new Pair<>(markerOptions, storeLoc.isFavorite);
        this.markerOptions.add(data);
    }

    public LatLng getUserLocation() {
        return userLatLng;
    }

    private void refreshLocationList() {
        // we will eventually hit one or the other
        currentContainer = whichLocs();

        // Non-empty data is copied into locations before it goes to the adapter, and the
        // container's fuel categories become the fuel choices.
        if (currentContainer != null && !currentContainer.locations.isEmpty()) {
            this.locations = (List<LocationModel>) currentContainer.locations.clone();
            ((WawaStoreListFragment.StoreArrayAdapter) storeListFragment.getListAdapter()).updateList(this.locations, WawaStoreFinder.isUserSearching());

            String[] fuelChoices = new String[currentContainer.fuelCategories.size()];
            appInstanceStates.setFuelChoices(currentContainer.fuelCategories.toArray(fuelChoices));
        } else {
            //if we're on the favorites tab, don't be so eager to GPS fetch
            if (!favoritesTabActive()) {
                this.locations = new ArrayList<>();
                LocationUtilities.updateLocation(this);
            }
        }
    }

    public List<LocationModel> getlocationdList() {
        return this.locations;
    }

    /**
     * Rebuilds the list from the current container each time. On the favorites tab, non-favorites
     * are skipped and favorites counted, e.g. 5 stores with 2 favorites leaves 2 entries and
     * favoriteCount 2.
     */
    private void refreshLocations() {
        // we will eventually hit one or the other
        this.favoriteCount = 0;
        this.locations = new ArrayList<>();
        currentContainer = whichLocs();
        if (currentContainer != null && currentContainer.locations != null) {
            for (LocationModel loc : currentContainer.locations) {
                if (favoritesTabActive()) {
                    if (loc.isFavorite) {
                        this.favoriteCount++;
                    } else {
                        continue;
                    }
                }
                locations.add(loc);
            }
            if (currentContainer.fuelCategories != null) {
                String[] fuelChoices = new String[currentContainer.fuelCategories.size()];
                appInstanceStates.setFuelChoices(currentContainer.fuelCategories.toArray(fuelChoices));
            }
        } else {
            // No container yet, so a location fix is requested and the list is left empty until
            // results arrive.
            LocationUtilities.updateLocation(this);
        }


        storeListFragment.getListAdapter();
        if (storeListFragment != null) {
            storeListFragment.updateList(getlocationdList(), isUserSearching());
        }

        // List updates come first so visibility and markers use the rebuilt locations.
        checkForResults();

        resetMapMarkers(fitMapToMarkers);
    }

    public void checkForResults() {
        // Does nothing until the fragment's view and list exist.
        if (storeListFragment.getView() != null && storeListFragment.getListView() != null) {
            ListView wawaList = storeListFragment.getListView();
            if (locations != null && locations.size() != 0) {
                // With results, the GPS-off view replaces the list only when GPS is off, no search
                // is active and the favorites tab is not showing.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !isUserSearching() && !favoritesTabActive()) {
                    wawaList.setVisibility(View.GONE);
                    gpsOffView.setVisibility(View.VISIBLE);
                } else {
                    wawaList.setVisibility(View.VISIBLE);
                }
            } else {
                //either it was your last search or there is just no data for your area
                wawaList.setVisibility(View.GONE);
                // With no results the list is always hidden; the GPS-off view appears only when
                // GPS is off and no search is active.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !isUserSearching()) {
                    wawaList.setVisibility(View.GONE);
                    gpsOffView.setVisibility(View.VISIBLE);
                }
            }
            // Forces the list to redraw after the visibility changes.
            storeListFragment.getListView().invalidate();
            storeListFragment.getListView().forceLayout();
            storeListFragment.getListView().invalidateViews();
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }

    @Override
    public void onRequestSuccess(LocationModel.Container result) {
        // The search state at response time decides whether the result is stored as searched or
        // near-user data.
        if (isUserSearching()) {
            appInstanceStates.setWawaLocationsSearched(result);
        } else {
            appInstanceStates.setWawaLocationsNearUser(result);
        }

        // Skips UI work when the activity is already finishing.
        if (!this.isFinishing()) {
            refreshLocationList();
            this.refreshLocations();
            this.resetMapMarkers(fitMapToMarkers);
        }
    }

    @Override
    public void onUpdate(Location location) {
        // Ignores null fixes and any fix while updates are disabled after a search.
        if (location != null && locationUpdatesEnabled) {
            LatLng inputLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // A fix equal to the last one sends no request; lastLatLng is updated either way.
            if (!inputLatLng.equals(lastLatLng)) {
                // cache results for one hour
                updateLocation(location, null, 3600000L);
            }
            lastLatLng = inputLatLng;
        }
    }

    @Override
    public void onUpdate(Address address) {

    }

    public void updateLocation(Location location, String cacheKey, long refreshRate) {
        if (location != null && locationUpdatesEnabled) {
            WawaGetlocationsRequest request = new WawaGetlocationsRequest(location.getLatitude(), location.getLongitude());
            // The response arrives later in onRequestSuccess; the container read next is what app
            // state held before this request.
            wawaSpiceManager.execute(request, cacheKey, refreshRate, this);
            this.currentContainer = whichLocs();
            //the first time we load the store list, set the fuel options
            if (currentContainer != null && currentContainer.fuelCategories != null) {
                String[] fuelChoices = new String[currentContainer.fuelCategories.size()];
                appInstanceStates.setFuelChoices(currentContainer.fuelCategories.toArray(fuelChoices));
            }
        }
    }

    @Override
    public void onClear(AutoCompleteTextViewWithX actv) {
        //go back to GPS search
        locationUpdatesEnabled = true;
        fitMapToMarkers = true;
        // Requests stores around the current location with no cache key and -1 expiry, so results
        // return to near-user data.
        updateLocation(appInstanceStates.getCurrentLocation(), null, -1);

        ListView wawaList = storeListFragment.getListView();
        // Both search statics are reset so isUserSearching is false for the response.
        searchActive = false;
        searchText = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            focusLocationButton.setSelected(true);
            wawaList.setVisibility(View.VISIBLE);
        } else {
            wawaList.setVisibility(View.GONE);
            gpsOffView.setVisibility(View.VISIBLE);
        }

    }

    protected String buildCacheKey(Location currentLocation) {
        StringBuilder keyBuilder = new StringBuilder();
        // Six decimals in Locale.US; e.g. latitude 39.9526 and longitude -75.1652 give
        // "39.952600--75.165200".
        keyBuilder.append(String.format(Locale.US, "%.6f", currentLocation.getLatitude()));
        keyBuilder.append('-').append(String.format(Locale.US, "%.6f", currentLocation.getLongitude()));
        return keyBuilder.toString();
    }

    /**
     * reset map markers on the google layer
     */
    public void resetMapMarkers(boolean updateBounds) {
        // Needs a ready map; it clears the map and both marker lists, then rebuilds options from
        // locations.
        if (googleMap != null) {
            googleMap.clear();
            markers.clear();
            markerOptions.clear();
            for (LocationModel loc : locations) {
                createMarker(loc);
            }

            if (updateBounds) {
                double maxLat = 0;
                double minLat = 0;
                double maxLng = 0;
                double minLng = 0;
                // Min and max start at the first marker so the else-if checks work; with no
                // markers all four stay 0.
                if (!markerOptions.isEmpty()) {
                    MarkerOptions firstMarker = markerOptions.get(0).first;
                    maxLat = firstMarker.getPosition().latitude;
                    maxLng = firstMarker.getPosition().longitude;
                    minLat = maxLat;
                    minLng = maxLng;
                }

                for (int i = 0; i < markerOptions.size(); i++) {
                    MarkerOptions tempMO = markerOptions.get(i).first;
                    Marker newMarker = googleMap.addMarker(tempMO);
                    // Favorites get hue 270 and other stores hue 0.
                    if (markerOptions.get(i).second)
                        newMarker.setIcon(BitmapDescriptorFactory.defaultMarker(270));
                    else
                        newMarker.setIcon(BitmapDescriptorFactory.defaultMarker(0));

                    markers.add(newMarker);

                    double lat = tempMO.getPosition().latitude;
                    double lng = tempMO.getPosition().longitude;
                    if (lat > maxLat) {
                        maxLat = lat;
                    } else if (lat < minLat) {
                        minLat = lat;
                    }
                    if (lng > maxLng) {
                        maxLng = lng;
                    } else if (lng < minLng) {
                        minLng = lng;
                    }

                }
                // Pads each range by 10 percent before building bounds, so edge markers are not at
                // the screen border.
                Pair<Double, Double> minmaxlat = getPaddedMinMax(minLat, maxLat, .1);
                Pair<Double, Double> minmaxlong = getPaddedMinMax(minLng, maxLng, .1);

                latLngBounds = new LatLngBounds(new LatLng(minmaxlat.first, minmaxlong.first), new LatLng(minmaxlat.second,
                        minmaxlong.second));

                // When the map reports it has loaded, a pending toggleMap target takes priority
                // over fitting bounds, and an empty marker set leaves the camera alone.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        if (pendingMapMove) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(targetLatLng));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18f), 2000, null);
                            pendingMapMove = false;
                        } else if (!markerOptions.isEmpty()) {
                            // Fits all markers with 20 pixels of padding.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 20));
                        }
                    }
                });
            } else {
                // Without bounds updates the markers are replaced but the camera stays where the
                // user left it.
                for (int i = 0; i < markerOptions.size(); i++) {
                    Marker newMarker = googleMap.addMarker(markerOptions.get(i).first);
                    if (markerOptions.get(i).second)
                        newMarker.setIcon(BitmapDescriptorFactory.defaultMarker(270));
                    else
                        newMarker.setIcon(BitmapDescriptorFactory.defaultMarker(0));

                    markers.add(newMarker);

                }
            }
        }
    }

    /**
     * Widens the range by amt of its span on both sides; e.g. min 39.0, max 40.0, amt 0.1 gives
     * 38.9 and 40.1, and equal values give no padding.
     */
    protected Pair<Double, Double> getPaddedMinMax(double min, double max, double amt) {
        double tempDelt = max - min;
        tempDelt *= amt;
        Double resultMin = min - tempDelt;
        Double resultMax = max + tempDelt;
        Pair<Double, Double> result = new Pair<>(resultMin, resultMax);
        return result;
    }

    /*
     * handles the focus-location, dismiss and list/map toggle buttons
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.focusCurrentLocationButton: {
                // Re-enables updates, shows an alert if GPS is off, centers on the user when the
                // map is shown and clears the search text, which nulls searchText.
                locationUpdatesEnabled = true;
                Crittercism.leaveBreadcrumb("focus Current Location Button Pressed");
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Utils.showAlertMessageNoGps(this, getResources().getString(R.string.gps_disabled_error), false, true);
                }
                if (mapShown) {
                    moveCameraToUserLocation();
                }
                searchBox.setText("");
                searchBox.setHint(getString(R.string.find_a_store));
                break;
            }

            case R.id.dismissZipNoteButton: {
                Crittercism.leaveBreadcrumb("Dismiss Button Pressed");
                final View zip_notification = findViewById(R.id.zip_notification);
                ViewGroup store_parent_view = (ViewGroup) findViewById(R.id.store_parent_view);
                // Removes the zip notification from its parent for the rest of this activity's
                // life.
                store_parent_view.removeView(zip_notification);
                break;
            }
            case R.id.toggleViewButton: {
                //toggle between map view
                Crittercism.leaveBreadcrumb("Toggle Button Pressed");
                // From the map, the list is restored but no scroll to an expanded store happens
                // here.
                if (mapShown) {
                    toggleViewButton.setText(getResources().getString(R.string.map));
                    mapFragment.getView().setVisibility(View.GONE);
                    storeListFragment.getView().setVisibility(View.VISIBLE);
                    toggleViewButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_icon_white, 0, 0, 0);
                    checkForResults();
                } else {
                    // The map stays hidden on the favorites tab with no favorites; the break also
                    // skips the mapShown flip.
                    if (favoritesTabActive() && favoriteCount == 0) {
                        break;
                    }
                    toggleViewButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // An expanded store marks the list to scroll back to it when the map is left
                    // through showListView.
                    if (!TextUtils.isEmpty(getExpandedStoreNumber())) {
                        setScrollLocationAfterRefresh(true);
                    }
                    gpsOffView.setVisibility(View.GONE);
                    toggleViewButton.setText(getResources().getString(R.string.list));
                    mapFragment.getView().setVisibility(View.VISIBLE);
                    storeListFragment.getView().setVisibility(View.GONE);
                    // Clears any old toggleMap target so the rebuild fits all markers.
                    pendingMapMove = false;
                    if (googleMap != null) {
                        resetMapMarkers(true);
                    }
                }
                mapShown = !mapShown;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFavoriteDataUpdated() {
        // Any change to favorites rebuilds the list and markers.
        refreshLocations();
    }

    @Override
    public void onShowFuelPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Fuel Grade");
        // Lists the fuel choices held in app state; the tapped index goes to onFuelTypeSelected.
        String[] fuelGrades = AppInstanceStates.getAppInstanceStates().getFuelChoices();
        builder.setItems(fuelGrades, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onFuelTypeSelected(which);
            }
        });
        builder.show();
    }

    /**
     * Scrolls the list so the given position is selected.
     */
    public void scrollExpandedStoreTop(int pos) {
        storeListFragment.getListView().setSelection(pos);
    }

    public void scrollExpandedStoreTopByStoreNumber(String storeNumber) {

        // Selects the first row whose store number matches; the last row is never checked.
        WawaStoreListFragment.StoreArrayAdapter adapter = (WawaStoreListFragment.StoreArrayAdapter) storeListFragment.getListAdapter();
        //final position just lets the expanded cell show itself so we can't catch it

        for (int i = 0; i < adapter.getCount() - 1; i++) {
            LocationModel location = adapter.getItem(i);
            if (location.getStoreNumber() != null && location.getStoreNumber().contentEquals(storeNumber)) {
                storeListFragment.getListView().setSelection(i);
                break;
            }
        }
    }

    public void updateList() {
        // Always passes false as the searching flag.
        storeListFragment.updateList(this.getlocationdList(), false);
    }

    @Override
    public void onFuelTypeSelected(final int which) {
        // Stores the chosen grade from app state's fuel choices as the default.
        AppInstanceStates.getAppInstanceStates().setDefaultFuelGrade(
                AppInstanceStates.getAppInstanceStates().getFuelChoices()[which]);
        String[] fuelTypes = AppInstanceStates.getAppInstanceStates().getFuelChoices();
        if (which >= 0 && which < fuelTypes.length) {
            AppInstanceStates.getAppInstanceStates().setDefaultFuelGrade(fuelTypes[which]);
        } else {
            String.format("User selected invalid fuel type!? selected %d, fuelTypeCount %d", which, fuelTypes.length);
        }

        // Redraws the list with the current locations after the default grade changes.
        if (storeListFragment != null) {
            storeListFragment.updateList(getlocationdList(), isUserSearching());
        }
    }


    /**
     * Switches to the map and zooms to level 18 over 2000 ms at the given point, waiting for the
     * map when needed; pendingMapMove makes the next map-loaded callback zoom there instead of
     * fitting bounds.
     */
    public void toggleMap(Double lat, Double lng) {
        pendingMapMove = true;
        gpsOffView.setVisibility(View.GONE);
        toggleViewButton.setText(getResources().getString(R.string.list));
        toggleViewButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        mapFragment.getView().setVisibility(View.VISIBLE);
        storeListFragment.getView().setVisibility(View.GONE);
        mapShown = !mapShown;

        targetLatLng = new LatLng(lat, lng);
        if (googleMap == null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(targetLatLng));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(18f), 2000, null);
                }
            });
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(targetLatLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18f), 2000, null);
        }


    }

    /**
     * Empty string means no store is expanded.
     */
    public void setExpandedStoreNumber(String expandedStoreNumber) {
        this.expandedStoreNumber = expandedStoreNumber;
    }

    public String getExpandedStoreNumber() {
        return expandedStoreNumber;
    }

    /**
     * Set when the map opens with a store expanded; showListView reads it and clears it.
     */
    public void setScrollLocationAfterRefresh(boolean scrollLocationAfterRefresh) {
        this.scrollLocationAfterRefresh = scrollLocationAfterRefresh;
    }

    public boolean getScrollLocationAfterRefresh() {

        return scrollLocationAfterRefresh;
    }
}
