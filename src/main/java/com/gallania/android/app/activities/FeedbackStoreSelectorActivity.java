/*
 * Lets the user pick a store and hands it back to the caller as the activity result. Store lists
 * come from two places. One is stores near the device's current position, fetched only when GPS is
 * on and none are cached in appInstanceStates. The other is stores near a typed or suggested
 * address, which is geocoded first and then used for a second store lookup. whichLocs chooses
 * between the two cached containers, based on whether the search box holds text, and
 * LocationsArrayAdapter sorts and renders the chosen list.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.PlacesAutoCompleteAdapter;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.GoogleGeocoderResponseModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.server.GeocoderRequest;
import com.gallania.android.app.server.GeocoderService;
import com.gallania.android.app.server.WawaGetlocationsRequest;
import com.gallania.android.app.ui.AutoCompleteTextViewWithX;
import com.gallania.android.app.utils.LocationUtilities;
import com.gallania.android.app.utils.Utils;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for the nearby-store request, for taps on address suggestions,
 * for focus-button clicks and for the text field's clear events.
 */
public class FeedbackStoreSelectorActivity extends NavigationActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RequestListener<LocationModel.Container>,
        AutoCompleteTextViewWithX.OnClearListener {
    public static final String TAG = FeedbackStoreSelectorActivity.class.getCanonicalName();
    private LocationManager locationManager;
    /**
     * Container last chosen by whichLocs; it can be null when appInstanceStates has cached nothing
     * for that mode.
     */
    LocationModel.Container displayedLocations;
    /**
     * Refreshed from appInstanceStates on every whichLocs call, so these two only mirror the
     * shared state and are not a separate source.
     */
    LocationModel.Container searchedContainer;
    LocationModel.Container nearUserContainer;
    /**
     * Dedicated to geocoding; it is started in onStart and asked to stop in onStop, so searches
     * run only while the activity is visible.
     */
    SpiceManager geocoderSpiceManager = new SpiceManager(GeocoderService.class);
    private AutoCompleteTextViewWithX autoCompleteView;
    ImageButton focusLocationButton;
    ListView listView;
    private LinearLayout noLocationsView;
    private Button lookupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_layout_top);
        configureNavDrawer();
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));

        // Used only to ask whether the GPS provider is enabled, which gates the nearby list and
        // the focus button's state.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        noLocationsView = (LinearLayout) findViewById(R.id.noLsView);
        listView = (ListView) findViewById(R.id.listView1);

        autoCompleteView = (AutoCompleteTextViewWithX) findViewById(R.id.autoCompleteTextView);
        // The suggestion adapter's items are Strings; onItemClick casts them and searches the
        // chosen one.
        autoCompleteView.setAdapter(new PlacesAutoCompleteAdapter(FeedbackStoreSelectorActivity.this, android.R.layout.simple_list_item_1));
        autoCompleteView.setOnItemClickListener(this);
        autoCompleteView.setOnClearListener(this);

        focusLocationButton = (ImageButton) findViewById(R.id.focusCurrentLocationButton);
        focusLocationButton.setOnClickListener(this);

        // With GPS off, the empty-state view replaces the list and no store request is made until
        // the user searches.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            noLocationsView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // If appInstanceStates still has no current location after this call, nothing is
            // loaded here and the list stays empty.
            LocationUtilities.updateLocation(this);

            if (appInstanceStates.getCurrentLocation() != null) {
                // Nearby stores are fetched only once; a cached container is shown directly and
                // the network is skipped.
                if (appInstanceStates.getWawaLocationsNearUser() == null) {
                    WawaGetlocationsRequest request = new WawaGetlocationsRequest(appInstanceStates.getCurrentLocation().getLatitude(),
                            appInstanceStates.getCurrentLocation().getLongitude());

                    // Locale.US keeps the decimal separator a dot whatever the device locale, and
                    // six decimals keep nearby positions distinct, e.g. 39.9526, -75.1652 gives
                    // "39.952600--75.165200" (the minus sign follows the separator).
                    String cacheKey = String.format(Locale.US,
                            "%.6f-%.6f",
                            appInstanceStates.getCurrentLocation().getLatitude(),
                            appInstanceStates.getCurrentLocation().getLongitude());
                    // The result comes back to this activity's own onRequestSuccess or
                    // onRequestFailure.
                    wawaSpiceManager.execute(request, "wawa-" + cacheKey, -1L, this);
                } else {
                    // false sorts and labels rows by distance from the current location.
                    displayedLocations = whichLocs();
                    listView.setAdapter(new LocationsArrayAdapter(FeedbackStoreSelectorActivity.this, displayedLocations.locations, false));
                }
            }
        }

        lookupButton = ((Button) findViewById(R.id.lookupButton));
        lookupButton.setVisibility(View.VISIBLE);
        // The lookup button searches whatever is typed, the same path as tapping a suggestion;
        // empty text is ignored in performSearch.
        lookupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(autoCompleteView.getText().toString());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard avoids a second start when onStart runs again after onStop.
        if (!geocoderSpiceManager.isStarted()) {
            geocoderSpiceManager.start(FeedbackStoreSelectorActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (geocoderSpiceManager.isStarted()) {
            geocoderSpiceManager.shouldStop();
        }
    }

    public boolean isUserSearching() {
        String text = autoCompleteView.getText().toString();
        // Any non-empty text counts as searching, even spaces, so "  " still selects the searched
        // container.
        return !TextUtils.isEmpty(text);
    }

    /**
     * Returns the searched container while the box has text, otherwise the nearby one; either can
     * be null. As a side effect it clears the focus button and reselects it only when not
     * searching and GPS is on.
     */
    public LocationModel.Container whichLocs() {
        nearUserContainer = appInstanceStates.getWawaLocationsNearUser();
        searchedContainer = appInstanceStates.getWawaLocationsSearched();

        // reset the focus update button
        focusLocationButton.setSelected(false);

        if (isUserSearching()) {
            return searchedContainer;
        } else {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // the user is not searching and GPS is on: mark the current location button as active
                focusLocationButton.setSelected(true);
            }
        }

        // Reached whenever the user is not searching, whether or not GPS is on.
        return nearUserContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the field is recomputed here; the list adapter is not rebound, so the visible rows
        // stay as they were.
        displayedLocations = whichLocs();

        // With GPS on, this selects the focus button even while a search is shown, overriding the
        // state whichLocs just set.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            focusLocationButton.setEnabled(true);
            focusLocationButton.setSelected(true);
        } else {
            focusLocationButton.setSelected(false);
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Utils.handleSpiceException(this, spiceException, null);
    }

    @Override
    public void onRequestSuccess(LocationModel.Container locations) {
        Toast.makeText(FeedbackStoreSelectorActivity.this, "got locations", Toast.LENGTH_SHORT).show();

        // Caching in shared state lets a later onCreate show these results without another
        // request. whichLocs then shows them only if the box is still empty, or else the searched
        // container.
        appInstanceStates.setWawaLocationsNearUser(locations);
        displayedLocations = whichLocs();
        // Needed because whichLocs may return the searched container, which can still be null if
        // the user typed but no search has finished.
        if (displayedLocations != null) {
            listView.setAdapter(new LocationsArrayAdapter(this, displayedLocations.locations, false));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final String thisAddress = (String) adapterView.getItemAtPosition(i);
        performSearch(thisAddress);
    }

    /**
     * A two-step chain: geocode the address text, store the resulting Address, fetch stores around
     * its coordinates, cache them as the searched container, then show them sorted by distance
     * from the searched address. Null or empty text does nothing.
     */
    private void performSearch(final String thisAddress) {
        if (!TextUtils.isEmpty(thisAddress)) {
            Toast.makeText(FeedbackStoreSelectorActivity.this, thisAddress, Toast.LENGTH_SHORT).show();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard uncovers the list that the results will fill.
            imm.hideSoftInputFromWindow(autoCompleteView.getWindowToken(), 0);

            GeocoderRequest searchRequest = new GeocoderRequest(thisAddress);
            searchRequest.sensor = false;
            // The cache key is the address text with a prefix, so repeated searches for the same
            // text share a key.
            geocoderSpiceManager.execute(searchRequest, "ggr-" + thisAddress, -1L, new RequestListener() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Toast.makeText(FeedbackStoreSelectorActivity.this, "address lookup failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestSuccess(Object responseModel) {
                    // The listener is raw, so the response arrives as Object and is cast to the
                    // geocoder model.
                    GoogleGeocoderResponseModel model = (GoogleGeocoderResponseModel) responseModel;

                    android.location.Address address = model.toAddress();
                    appInstanceStates.updateSearchedAddress(address);

                    WawaGetlocationsRequest request = new WawaGetlocationsRequest(model.getLatitude(), model.getLongitude());
                    // This store request is keyed by the bare address text, which differs from the
                    // geocoder key by that key's prefix.
                    wawaSpiceManager.execute(request, thisAddress, -1L, new RequestListener<LocationModel.Container>() {
                        @Override
                        public void onRequestSuccess(LocationModel.Container container) {
                            appInstanceStates.setWawaLocationsSearched(container);

                            for (LocationModel location : appInstanceStates.getWawaLocationsSearched().locations) {
                                location.getStoreNumber();
                            }

                            // The list may have been hidden by onClear or by GPS being off at
                            // start, so it is made visible again.
                            focusLocationButton.setSelected(false);
                            listView.setVisibility(View.VISIBLE);
                            // If the box was cleared before this response arrived, whichLocs
                            // returns the nearby container, which is then still sorted with true
                            // below.
                            displayedLocations = whichLocs();
                            listView.setAdapter(new LocationsArrayAdapter(FeedbackStoreSelectorActivity.this, displayedLocations.locations, true));
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Clearing the search falls back to the nearby list; it shows only when GPS is on and that
     * list exists, and otherwise the list is hidden.
     */
    @Override
    public void onClear(AutoCompleteTextViewWithX autoCompleteTextViewWithX) {
        displayedLocations = whichLocs();
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && null != displayedLocations) {
            focusLocationButton.setSelected(true);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new LocationsArrayAdapter(FeedbackStoreSelectorActivity.this, displayedLocations.locations, false));
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.focusCurrentLocationButton:
                // The alert is shown but the step below still runs, so the search is cleared even
                // with GPS off.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // WARN if gps is not enabled
                    Utils.showAlertMessageNoGps(FeedbackStoreSelectorActivity.this,
                            getResources().getString(R.string.gps_disabled_error), false, true);
                }

                // Empty text makes isUserSearching false, so the next whichLocs call returns the
                // nearby list; the list itself is not rebound here.
                autoCompleteView.setText("");
                autoCompleteView.setHint("Current Location");
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so getView can reach appInstanceStates, setResult and finish on the activity.
     */
    public class LocationsArrayAdapter extends BaseAdapter {
        /**
         * The first row uses its own top layout; with getViewTypeCount at 2, ListView recycles
         * each kind only into rows of the same kind.
         */
        protected final int VIEW_TYPE_TOP = 0;
        protected final int VIEW_TYPE_STANDARD = 1;
        private Context context;
        private List<LocationModel> locations;
        private boolean sortBySearched;

        /**
         * @param sortBySearched if true, the locations are sorted by and show their distance from the
         *                       searched address; otherwise from the current location.
         */
        public LocationsArrayAdapter(Context context, List<LocationModel> locations, boolean sortBySearched) {
            this.context = context;
            this.locations = locations;
            this.sortBySearched = sortBySearched;

            // Collections.sort reorders the given list in place, so the container's own list
            // changes order too; a null or empty list is left as is.
            if (this.locations != null && !this.locations.isEmpty()) {
                Collections.sort(this.locations, sortBySearched
                        ? new LocationModel.DistanceFromSearchedComparator()
                        : new LocationModel.DistanceFromHereComparator());
            }
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the top type; every other row is standard.
            switch (position) {
                case 0:
                    // top of the list
                    return VIEW_TYPE_TOP;
            }

            return VIEW_TYPE_STANDARD;
        }

        @Override
        public Object getItem(int i) {
            return locations.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = convertView;

            // A recycled view already has the right layout for its type, so inflation happens only
            // when none is given.
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_TOP:
                        rowView = inflater.inflate(R.layout.checkin_list_top_item, parent, false);
                        break;
                    case VIEW_TYPE_STANDARD:
                        rowView = inflater.inflate(R.layout.checkin_list_item, parent, false);
                        break;
                    default:
                        break;
                }
            }

            if (rowView == null) {
                rowView = null;
                return rowView;

            } else {
                // Fonts are applied on every bind, for recycled rows as well as new ones.
                WawaUiUtil.overrideFonts(context, rowView);
                TextView distance = (TextView) rowView.findViewById(R.id.distanceText);
                TextView streetAddress = (TextView) rowView.findViewById(R.id.streetAddress);
                TextView area = (TextView) rowView.findViewById(R.id.areaAddress);
                TextView storeNumber = (TextView) rowView.findViewById(R.id.storeNumber);
                Button checkInHereButton = (Button) rowView.findViewById(R.id.checkInButton);
                checkInHereButton.setText(R.string.select);


                // The getter's spelling is kept as declared in LocationModel.
                AddressModel address = locations.get(position).getFreindlyAddress();
                streetAddress.setText(address.getAddress());
                area.setText(address.getCity() + ", " + address.getState() + " " + address.getZip());

                // A favorite with a non-empty alias shows the alias. Otherwise the row shows the
                // friendly store number, hidden when appInstanceStates says store numbers should
                // not be shown.
                if (locations.get(position).isFavorite && !TextUtils.isEmpty(locations.get(position).alias)) {
                    storeNumber.setText(locations.get(position).alias);
                    storeNumber.setVisibility(View.VISIBLE);
                } else {
                    storeNumber.setText("Wawa #" + locations.get(position).getFriendlyStoreNumber());
                    if (!appInstanceStates.shouldShowStoreNumbers()) {
                        storeNumber.setVisibility(View.GONE);
                    }
                }

                // distances are in meters; convert to miles
                double rawDistance = 0.0;
                // The distance is taken from the same origin the list was sorted by and converted
                // from meters to miles, e.g. 1609.344 m × 0.000621371192 ≈ 1.00 and 500 m ≈ 0.31.
                if (sortBySearched) {
                    if (0D != address.distanceFromSearchedLocation) {
                        rawDistance = address.distanceFromSearchedLocation * 0.000621371192;
                    }
                } else {
                    if (0D != address.distanceFromCurrentLocation) {
                        rawDistance = address.distanceFromCurrentLocation * 0.000621371192;
                    }
                }
                Locale locale = Locale.US;
                // A zero distance prints with one decimal as "0.0 mi", others with two, e.g. "0.31
                // mi"; US locale keeps the dot.
                distance.setText(String.format(locale, 0D == rawDistance ? "%.1f mi" : "%.2f mi", rawDistance));

                streetAddress.setTypeface(AppInstanceStates.FONT_REGULAR);
                area.setTypeface(AppInstanceStates.FONT_REGULAR);
                storeNumber.setTypeface(AppInstanceStates.FONT_REGULAR);
                distance.setTypeface(AppInstanceStates.FONT_BOLD);
                checkInHereButton.setTypeface(AppInstanceStates.FONT_BOLD);
                // The listener captures this row's position and returns that LocationModel as a
                // Parcelable under "selected" with RESULT_OK, then closes the screen.
                checkInHereButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent result = new Intent();
                        result.putExtra("selected", (Parcelable) locations.get(position));
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }

            return rowView;
        }
    }
}
