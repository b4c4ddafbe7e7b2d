/*
 * Lists store locations either near the device or near an address the user types, and lets the
 * user share a check-in at one of them on Facebook or Twitter. onResume calls requestLocationList
 * while the list is empty; it fetches locations near the current position and keeps them in
 * AppInstanceStates. searchAddress geocodes the typed or picked address through geocoderManager
 * and then fetches locations near the resulting point. Both paths hand their list to
 * LocationsArrayAdapter, which sorts it by distance and gives each row a button that opens
 * CheckinDialog. For Twitter, the static tweetPending flag and the tweet text saved in
 * AppInstanceStates carry the share across the login round trip, so onResume can reopen the tweet
 * dialog afterwards.
 */
package com.gallania.android.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.melrino.csp.wawa.StoreCheckIn;
import com.melrino.csp.wawa.StoreCheckInAttribute;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.PlacesAutoCompleteAdapter;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.GoogleGeocoderResponseModel;
import com.gallania.android.app.models.LocationModel;
import com.gallania.android.app.server.AppDefaultRequestListener;
import com.gallania.android.app.server.GeocoderRequest;
import com.gallania.android.app.server.GeocoderService;
import com.gallania.android.app.server.WawaGetlocationsRequest;
import com.gallania.android.app.social.FacebookUtils;
import com.gallania.android.app.social.TwitterUtils;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.ui.AutoCompleteTextViewWithX;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Activity behind the check-in screen; it also handles picks from the autocomplete dropdown and
 * the input field's clear callback.
 */
@SuppressWarnings({"NumericOverflow", "UnusedDeclaration"})
public class CheckinActivity extends NavigationActivity implements AdapterView.OnItemClickListener,
        AutoCompleteTextViewWithX.OnClearListener {

    public static final String TAG = CheckinActivity. class.getCanonicalName();
    ListView resultsList;
    // RoboSpice manager bound to GeocoderService and used only for address lookups; onStart starts
    // it and onStop asks it to stop, so searchAddress requests are issued between those two calls.
    SpiceManager geocoderManager = new SpiceManager(GeocoderService.class);
    private AutoCompleteTextViewWithX addressInput;
    private LinearLayout noLocationsView;
    private Button lookupButton;
    // Static and shared by every instance of the activity; the Twitter button of CheckinDialog
    // sets it, onResume reads it and then clears it, and onCreate resets it.
    private static boolean tweetPending;

    // Saves the text in AppInstanceStates before anything else, so the text survives if the login
    // branch is taken. With an access token it shows an editable confirm dialog. Without one it
    // starts the Twitter login, and onResume can later call this method again with the saved text.
    private static void showTweetDialog(final String tweetString, final Activity activity) {
        final AppInstanceStates aIS = AppInstanceStates.getAppInstanceStates();
        final AccessToken oAuthAccessToken = aIS.getTwitterOauthAccessToken();
        aIS.setAnonymousUserTweetString(tweetString);
        final EditText sideText = new EditText(activity);

        if (oAuthAccessToken != null) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //noinspection ConstantConditions
                    String status = sideText.getText().toString();
                    // An emptied text field posts nothing and leaves the saved string in place.
                    if (!TextUtils.isEmpty(status)) {
                        // Clearing the saved string stops onResume from offering the same tweet
                        // again.
                        aIS.setAnonymousUserTweetString("");
                        // Dismiss the dialog
                        dialog.cancel();
                        try {
                            Twitter twitter = TwitterUtils.getTwitterObject(AppInstanceStates.getAppInstanceStates());
                            // updateStatus does network I/O on the calling UI thread, so the
                            // current StrictMode thread policy is swapped for a permit-all one
                            // only around that call; the finally block puts the old policy back
                            // even when the post throws.
                            StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll()
                                .build();
                            StrictMode.setThreadPolicy(policy);
                            try {
                                twitter.updateStatus(status);
                            } finally {
                                StrictMode.setThreadPolicy(old);
                            }
                            Toast.makeText(activity, "Tweeted - " + status,
                                    Toast.LENGTH_SHORT).show();
                            // Only a successful post leads on to the home activity; both failure
                            // branches below just show a toast.
                            Intent home = new Intent(activity, WawaHomeActivity.class);
                            activity.startActivity(home);
                        }
                        catch (TwitterException e) {
                            Toast.makeText(activity, "tweet failed", Toast.LENGTH_SHORT).show();
                        }
                        catch (IllegalStateException e) {
                            Toast.makeText(activity, "no twitter connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };

            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining discards the saved text, so onResume will not reopen the dialog.
                    aIS.setAnonymousUserTweetString("");
                }
            };

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            // Not cancelable, so the dialog closes only through the two buttons, and each of them
            // decides what happens to the saved string.
            alert.setTitle("Tweet Message").setCancelable(false);
            alert.setPositiveButton(android.R.string.yes, positiveListener);
            alert.setNegativeButton(android.R.string.no, negativeListener);
            sideText.setTextSize(14);
            alert.setView(sideText);
            // The text is prefilled and editable; the positive button posts whatever the field
            // holds at that moment.
            sideText.setText(tweetString);
            AlertDialog alertD = alert.create();
            alertD.show();
        }
        else {
            // The third argument is passed through as true; once login returns, the saved string
            // is what onResume hands back to this method.
            TwitterUtils.loginToTwitter(aIS, activity, true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_layout_top);
        configureNavDrawer();
        setShouldShowCartIcon(false);

        // Applies the app fonts to the whole content view once, before the individual views are
        // looked up.
        WawaUiUtil.overrideFonts(this, findViewById(android.R.id.content));
        getSystemService(Context.LOCATION_SERVICE);

        resultsList = ((ListView) findViewById(R.id.listView1));
        noLocationsView = ((LinearLayout) findViewById(R.id.noLsView));
        addressInput = (AutoCompleteTextViewWithX) findViewById(R.id.autoCompleteTextView);
        final PlacesAutoCompleteAdapter places = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1);
        // The places adapter supplies suggestions while the user types; picking one calls
        // onItemClick, which searches the picked text directly.
        addressInput.setAdapter(places);
        addressInput.setOnItemClickListener(this);
        addressInput.setOnClearListener(this);
        tweetPending = false;
        // The ListView shows this view whenever it has no adapter or an empty one, which includes
        // the time before any request has finished.
        resultsList.setEmptyView(noLocationsView);
        lookupButton = (Button) findViewById(R.id.lookupButton);

        lookupButton.setVisibility(Button.VISIBLE);

        lookupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crittercism.leaveBreadcrumb("findLocations Button Pressed");
                // Searches whatever is typed; for an empty field searchAddress still records a
                // screen view but sends no request.
                searchAddress(addressInput.getText().toString());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isStarted check keeps a manager that is already running from being started a second
        // time.
        if (!geocoderManager.isStarted()) {
            geocoderManager.start(this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        if (geocoderManager.isStarted()) {
            // shouldStop is used instead of a hard stop, and only while the manager is running.
            geocoderManager.shouldStop();
        }
    }

    // Text made only of spaces still counts as searching, because TextUtils.isEmpty checks only
    // the length.
    public boolean isUserSearching() {
        String s = addressInput.getText().toString();
        return !TextUtils.isEmpty(s);
    }

    // Returns the searched result set while the input holds text and the near-user set otherwise.
    public LocationModel.Container whichLocs() {
        return (isUserSearching() ? appInstanceStates.getWawaLocationsSearched() : appInstanceStates.getWawaLocationsNearUser());
    }

    // Does nothing unless there is a current location, the online flag is set and the GPS provider
    // is enabled. Results are stored in AppInstanceStates, so a later call shows the stored list
    // again without a new request.
    protected void requestLocationList() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        if (appInstanceStates.getCurrentLocation() != null && appInstanceStates.isOnline &&
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (appInstanceStates.getWawaLocationsNearUser() == null) {
                WawaGetlocationsRequest request = new WawaGetlocationsRequest(appInstanceStates.getCurrentLocation().getLatitude(),
                        appInstanceStates.getCurrentLocation().getLongitude());
                // Six decimals in Locale.US keep a dot as the decimal separator on every device;
                // for 39.9526, -75.1652 the coordinate part of the key is 39.952600--75.165200,
                // the double dash coming from the negative longitude.
                String cacheKey = String.format(Locale.US, "%.6f-%.6f", appInstanceStates.getCurrentLocation().getLatitude(), appInstanceStates.getCurrentLocation().getLongitude());
                wawaSpiceManager.execute(request, "wawa-" + cacheKey, -1L, new AppDefaultRequestListener(this) {
                    @Override
                    public void onRequestSuccess(Object result) {
                        LocationModel.Container locationContainer = (LocationModel.Container) result;
                        Toast.makeText(CheckinActivity.this, "got locations", Toast.LENGTH_SHORT).show();
                        // Stored before it is read back, so later calls take the else branch and
                        // skip the request.
                        appInstanceStates.setWawaLocationsNearUser(locationContainer);
                        ArrayList<LocationModel> list = appInstanceStates.getWawaLocationsNearUser().locations;

                        // false makes the adapter sort rows and show distances measured from the
                        // current location.
                        resultsList.setAdapter(new LocationsArrayAdapter(CheckinActivity.this, list, false));
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        super.onRequestFailure(spiceException);
                    }
                });
            } else {
                ArrayList<LocationModel> list = appInstanceStates.getWawaLocationsNearUser().locations;
                resultsList.setAdapter(new LocationsArrayAdapter(CheckinActivity.this, list, false));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests only when nothing is shown yet, so coming back to the screen keeps a searched
        // result list instead of replacing it with nearby stores.
        if (resultsList.getAdapter() == null || resultsList.getAdapter().isEmpty()) {
            requestLocationList();
        }
        String tweet = appInstanceStates.getAnonymousUserTweetString();
        // Both conditions are needed; because the flag is set only by the Twitter button, saved
        // text on its own does not open the dialog.
        if (!TextUtils.isEmpty(tweet) && tweetPending) {
            Intent in = getIntent();
            Uri data = in.getData();
            // A non-empty denied query parameter on the intent data counts as a refused login, and
            // the saved text is then dropped instead of shown.
            if (data == null || TextUtils.isEmpty(data.getQueryParameter("denied"))) {
                showTweetDialog(tweet, this);
            } else {
                appInstanceStates.setAnonymousUserTweetString("");
            }
        }
        // Cleared on every resume, so each share offers the dialog at most once.
        tweetPending = false;
    }

    // This method is called when the user clicks on an address from the autocomplete list.
    @Override
    public void onItemClick(AdapterView<?> av, View view, int index, long arg3) {
        // The dropdown item is cast to String, so the suggestion adapter has to supply strings.
        String text = (String) av.getItemAtPosition(index);

        searchAddress(text);
    }

    // Chains two requests: the address is geocoded first, then locations near the returned
    // coordinates are fetched and listed, sorted by distance from that point. The screen view is
    // recorded even for empty input, but only non-empty input hides the keyboard and sends
    // requests.
    private void searchAddress(final String address) {
        if (!TextUtils.isEmpty(address)) {
            Toast.makeText(this, address, Toast.LENGTH_SHORT).show();
        }

        appInstanceStates.sendScreenView(getLocalClassName() + " CheckinSearch");

        if (!TextUtils.isEmpty(address)) {
            //hide keyboard
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            //noinspection ConstantConditions
            imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
            //perform request
            GeocoderRequest searchRequest = new GeocoderRequest(address);
            searchRequest.sensor = false;
            // Keys the geocoder cache by the exact address text, so text that differs only in
            // spacing or case gets its own entry.
            String cacheKey = "ggr-" + address;
            geocoderManager.execute(searchRequest, cacheKey, -1L, new RequestListener<GoogleGeocoderResponseModel>() {
                @Override
                public void onRequestSuccess(final GoogleGeocoderResponseModel s) {
                    // Stores the geocoded address in AppInstanceStates before the location request
                    // is sent.
                    appInstanceStates.updateSearchedAddress(s.toAddress());

                    WawaGetlocationsRequest request = new WawaGetlocationsRequest(s.getLatitude(), s.getLongitude());
                    // Runs on the inherited spice manager rather than geocoderManager, and is
                    // cached under the raw address text without the prefix used for the geocoder
                    // key.
                    wawaSpiceManager.execute(request, address, -1L, new RequestListener<LocationModel.Container>() {
                        @Override
                        public void onRequestSuccess(final LocationModel.Container locationContainer) {
                            appInstanceStates.setWawaLocationsSearched(locationContainer);

                            for (LocationModel lm : appInstanceStates.getWawaLocationsSearched().locations) {
                                lm.getStoreNumber();
                            }
                            resultsList.setVisibility(TextView.VISIBLE);

                            ArrayList<LocationModel> list = appInstanceStates.getWawaLocationsSearched().locations;
                            // true makes the adapter sort rows and show distances measured from
                            // the searched point.
                            resultsList.setAdapter(new LocationsArrayAdapter(CheckinActivity.this, list, true));
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                        }
                    });
                }

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Toast.makeText(CheckinActivity.this, "address lookup failed", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }



    @Override
    public void onClear(AutoCompleteTextViewWithX v) {
    }

    // The constructor sorts the given list in place, so the list held in AppInstanceStates is
    // reordered as well. The first row uses its own top layout, and every row's button opens
    // CheckinDialog for that row's location.
    public class LocationsArrayAdapter extends BaseAdapter {
        protected final int VIEW_TYPE_TOP = 0;
        protected final int VIEW_TYPE_STANDARD = 1;
        private Context context;
        private List<LocationModel> locations;
        private boolean distanceFromSearched;

        public LocationsArrayAdapter(Context context, List<LocationModel> locations, boolean usingSearchedAddress) {
            this.context = context;
            this.locations = locations;
            distanceFromSearched = usingSearchedAddress;
            // Null and empty lists skip sorting; the comparator is chosen from the same flag that
            // later picks which distance a row shows.
            if (this.locations != null && !this.locations.isEmpty()) {
                Collections.sort(this.locations, usingSearchedAddress ?
                        new LocationModel.DistanceFromSearchedComparator() :
                        new LocationModel.DistanceFromHereComparator());
            }
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two types, top and standard, so the ListView only recycles a top row into position 0
            // and a standard row into any other position.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With five locations, position 0 gets the top layout and positions 1 to 4 the
            // standard one.
            return (position == 0) ? VIEW_TYPE_TOP : VIEW_TYPE_STANDARD;
        }

        @Override
        public Object getItem(int i) {
            return locations.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflates only when there is no recycled view; a recycled view already has the right
            // layout because getItemViewType splits the two kinds.
            if (rowView == null) {
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_STANDARD:
                        rowView = inflater
                                .inflate(R.layout.checkin_list_item, parent, false);
                        break;
                    case VIEW_TYPE_TOP:
                        rowView = inflater
                                .inflate(R.layout.checkin_list_top_item, parent, false);
                        break;
                    default:
                }
            }

            TextView distanceView;
            TextView areaView;
            TextView streetView;
            TextView storeNumView;
            final Button goButton;

            if (rowView != null) {
                WawaUiUtil.overrideFonts(context, rowView);
                distanceView = (TextView) rowView.findViewById(R.id.distanceText);
                streetView = (TextView) rowView.findViewById(R.id.streetAddress);
                areaView = (TextView) rowView.findViewById(R.id.areaAddress);
                storeNumView = (TextView) rowView.findViewById(R.id.storeNumber);
                goButton = (Button) rowView.findViewById(R.id.checkInButton);
            } else {
                return null;
            }

            // The same address object also carries both distance fields used for the miles
            // calculation further down.
            AddressModel safeAddress = locations.get(position).getFreindlyAddress();
            streetView.setText(safeAddress.getAddress());
            areaView.setText(safeAddress.getCity() + ", " + safeAddress.getState() + " " + safeAddress.getZip());
            // A favorite with a non-empty alias shows the alias; otherwise the row shows the store
            // number, which is hidden when store numbers are turned off.
            if (locations.get(position).isFavorite && !TextUtils.isEmpty(locations.get(position).alias)) {
                storeNumView.setText(locations.get(position).alias);
                storeNumView.setVisibility(TextView.VISIBLE);
            } else {
                storeNumView.setText("Wawa #" + locations.get(position).getFriendlyStoreNumber());
                if (!CheckinActivity.this.appInstanceStates.shouldShowStoreNumbers()) {
                    storeNumView.setVisibility(TextView.GONE);
                }
            }

            // A stored distance of exactly 0.0 leaves miles at 0.0; for example 2500 meters times
            // 0.000621371192 is about 1.553 miles.
            double miles = 0.0;
            if (distanceFromSearched) {
                if (safeAddress.distanceFromSearchedLocation != 0.0) {
                    miles = safeAddress.distanceFromSearchedLocation * 0.000621371192;  //meters to miles
                }
            } else if (safeAddress.distanceFromCurrentLocation != 0.0) {
                miles = safeAddress.distanceFromCurrentLocation * 0.000621371192;  //meters to miles
            }

            // Zero prints with one decimal as 0.0 mi, and any other value prints with two, so the
            // 2500 meter example shows as 1.55 mi.
            String parseString = 0.0 == miles ? "%.1f mi" : "%.2f mi";
            distanceView.setText(String.format(Locale.US, parseString, miles));
            streetView.setTypeface(AppInstanceStates.FONT_REGULAR);
            areaView.setTypeface(AppInstanceStates.FONT_REGULAR);
            storeNumView.setTypeface(AppInstanceStates.FONT_REGULAR);
            distanceView.setTypeface(AppInstanceStates.FONT_BOLD);
            goButton.setTypeface(AppInstanceStates.FONT_BOLD);

            // The row type is kept on the button, so the click handler can tell a top-row press
            // from a standard-row press when it picks the analytics event.
            goButton.setTag(getItemViewType(position));

            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Crittercism.leaveBreadcrumb("Check In Button Pressed");

                    CheckinDialog cd = new CheckinDialog();
                    // The dialog gets the row's LocationModel directly; onSaveInstanceState stores
                    // it as a Parcelable, so a recreated dialog still has it.
                    cd.data = LocationsArrayAdapter.this.locations.get(position);
                    cd.show(getFragmentManager(), "social_dialog");

                    int t = (Integer) view.getTag();
                    AppInstanceStates appInstanceState = AppInstanceStates.getAppInstanceStates();
                    if (appInstanceState != null) {
                        // The top row reports the RedButton event and every other row the
                        // BrownButton event.
                        appInstanceState.sendGAButtonPressedEvent(null, t == VIEW_TYPE_TOP ?
                                "social_check_in_RedButton_Press" : "social_check_in_BrownButton_Press");
                    }
                }
            });

            return rowView;
        }
    }

    // Static, so the framework can recreate it through its no-argument constructor; data has to be
    // set before show, because onCreateDialog reads its address right away.
    public static class CheckinDialog extends DialogFragment {

        public LocationModel data;
        ImageButton facebookButton;
        ImageButton twitterButton;
        private Context context;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            context = activity;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Restores the location saved in onSaveInstanceState when the fragment is
                // recreated.
                data = savedInstanceState.getParcelable("data");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("data", data);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setTitle("Share Via");
            dialog.setContentView(R.layout.checkin_dialog_layout);
            // The width is set after setContentView, so the dialog spans the screen width and
            // sizes its height to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WawaUiUtil.overrideFonts(getActivity(), dialog.findViewById(R.id.parent));
            WawaUiUtil.overrideFonts(getActivity(), dialog.findViewById(android.R.id.title));
            AddressModel am = data.getFreindlyAddress();
            // Used as the Facebook check-in text and as the first tweet text, so both networks
            // share the same wording built from the address.
            final String storeInfo = "I am at the Wawa at\n" + am.toPrettyString();

            facebookButton = (ImageButton) dialog.findViewById(R.id.fbButton);
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Crittercism.leaveBreadcrumb("FB Check-In Button Pressed");

                    // Records a check-in analytics event that marks Facebook as the platform.
                    AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                        @Override
                        @NonNull
                        public WawaCSPEvent makeMessage() {
                            WawaCSPEvent storeCheckIn = new WawaCSPEvent(StoreCheckIn.class);

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_screen_name,
                                    "Rewards Locations");

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_category,
                                    "Check-In");

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_label,
                                    "Check-In");

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_social_platform,
                                    "Facebook");

                            return storeCheckIn;
                        }
                    });

                    AppInstanceStates appInstanceState = AppInstanceStates.getAppInstanceStates();
                              if (appInstanceState != null) {
                                  appInstanceState.sendGAButtonPressedEvent(null,
                                          "Facebook".equals("Facebook") ? "social_check_in_ActionSheet_Facebook_Press" : "social_check_in_ActionSheet_Twitter_Press");
                               }

                    // Closes the dialog before handing off to the Facebook check-in flow, which
                    // gets both the stored context and the current activity.
                    dialog.dismiss();
                    FacebookUtils fbUtils = new FacebookUtils(context);
                    fbUtils.checkInWithFacebook(getActivity(),storeInfo);

                }
            });


            twitterButton = (ImageButton) dialog.findViewById(R.id.twitterButton);
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Crittercism.leaveBreadcrumb("Twitter Check-In Button Pressed");

                    // Records the same check-in analytics event as the Facebook button, with
                    // Twitter as the platform.
                    AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
                        @Override
                        @NonNull
                        public WawaCSPEvent makeMessage() {
                            WawaCSPEvent storeCheckIn = new WawaCSPEvent(StoreCheckIn.class);

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_screen_name,
                                    "Rewards Locations");

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_category,
                                    "Check-In");

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_label,
                                    "Check-In");

                            storeCheckIn.setAttribute(
                                    StoreCheckInAttribute.ctx_social_platform,
                                    "Twitter");

                            return storeCheckIn;
                        }
                    });

                    AppInstanceStates appInstanceState = AppInstanceStates.getAppInstanceStates();
                     if (appInstanceState != null) {
                         appInstanceState.sendGAButtonPressedEvent(null,
                                 "Twitter".equals("Facebook") ? "social_check_in_ActionSheet_Facebook_Press" : "social_check_in_ActionSheet_Twitter_Press");
                      }

                    dialog.dismiss();

                    // Set before showTweetDialog, because without a token that call starts the
                    // login, and onResume needs the flag to reopen the tweet dialog with the saved
                    // text.
                    tweetPending = true;
                    showTweetDialog(storeInfo, getActivity());
                }
            });

            dialog.show();
            return dialog;

        }
    }


}
