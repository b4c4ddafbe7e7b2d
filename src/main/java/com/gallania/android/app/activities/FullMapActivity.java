/*
 * Shows one store on a full-screen map, with a marker whose info window can launch directions. The
 * store comes from the LOCATION_MODEL extra. Failing that, the LOCATION_INDEX id is matched in the
 * favorites list, the search results while searching, or the nearby list. Without a store or
 * coordinates the screen finishes. The map fragment is created with the camera on the store, and
 * each onResume asks it for the map asynchronously, then adds the marker, wires the center button
 * and sets the info window adapter. createMarker packs the display data into the marker's title
 * and a '#'-separated snippet.
 */
package com.gallania.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.crittercism.app.Crittercism;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gallania.android.app.R;
import com.gallania.android.app.adapters.MarkerPopupAdapter;
import com.gallania.android.app.models.AddressModel;
import com.gallania.android.app.models.FuelTypeModel;
import com.gallania.android.app.models.LocationModel;

import java.util.Locale;

public class FullMapActivity extends NavigationActivity {

	public static final String TAG = FullMapActivity.class.getSimpleName();
	/**
	 * Intent extra keys: a full location object, or a location id plus a flag telling which cached
	 * list to search.
	 */
	public static final String LOCATION_MODEL = "full_map_location_model";
	public static final String LOCATION_INDEX = "full_map_location_index";
	public static final String LOCATION_IS_FAVORITE = "full_map_favorite";

    private ImageButton doneButton;
    private ImageButton centerMapButton;

    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Read once in onCreate from the last known location and may stay null; directions need it.
     */
    private LatLng currentLatLng;
    private LatLng locationLatLng;
    private LocationModel location;
	private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_full_top_level);
        configureNavDrawer();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		location = getIntent().getParcelableExtra(LOCATION_MODEL);
		String locationID = getIntent().getStringExtra(LOCATION_INDEX);
		boolean isFavorite = getIntent().getBooleanExtra(LOCATION_IS_FAVORITE,false);

		// A passed location object wins; otherwise the id picks the first match in one list,
		// chosen by the favorite flag and then by search state.
		if(location == null) {
			if (isFavorite) {
				for (LocationModel loc : appInstanceStates.getUserFavoriteLocations().locations) {
					if (loc.locationID.equals(String.valueOf(locationID))) {
						location = loc;
						break;
					}
				}
			} else if (WawaStoreFinder.isUserSearching()) {
				for (LocationModel loc : appInstanceStates.getWawaLocationsSearched().locations) {
					if (loc.locationID.equals(String.valueOf(locationID))) {
						location = loc;
						break;
					}
				}
			} else {
				for (LocationModel loc : appInstanceStates.getWawaLocationsNearUser().locations) {
					if (loc.locationID.equals(String.valueOf(locationID))) {
						location = loc;
						break;
					}
				}
			}
		}

		// Finishing and returning here keeps the code below from dereferencing a missing location
		// or its coordinates.
		if (location == null || location.getLatLongAddress() == null) {
			finish();
			return;
		}

        locationLatLng = new LatLng(location.getLatLongAddress().latitude, location.getLatLongAddress().longitude);
        GoogleMapOptions options = new GoogleMapOptions();
        // The camera opens on the store at zoom 15, with no tilt and north up.
        options.camera(new CameraPosition(locationLatLng, 15f, 0F, 0F));
        mapFragment = SupportMapFragment.newInstance(options);

        // The fragment is added under the tag "MAP_FRAG" in the map holder view of the layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.map_holder, mapFragment, "MAP_FRAG").commit();

        doneButton = (ImageButton) findViewById(R.id.mapDoneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crittercism.leaveBreadcrumb("MapDone Button Pressed");
                finish();
            }
        });

        // Its click listener is attached only once the map is ready, since recentering needs the
        // map object.
        centerMapButton = (ImageButton) findViewById(R.id.centerMapButton);

		if(appInstanceStates.getCurrentLocation() != null){
			currentLatLng = new LatLng(appInstanceStates.getCurrentLocation().getLatitude(),appInstanceStates.getCurrentLocation().getLongitude());
		}

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume; onCreate has already created the fragment this relies on.
        initializeMap();
    }

	private double distance = 0d;

    protected void initializeMap() {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                centerMapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Crittercism.leaveBreadcrumb("Map Center Button Pressed");
                        // Recentering targets the store, not the user's position.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(locationLatLng));
                    }
                });

                googleMap.addMarker(createMarker(location));

                // distance starts at 0, and the my-location layer is enabled when it is at most 1.
                if (distance <= 1d) {
                    googleMap.setMyLocationEnabled(true);
                }

                // The built-in zoom and my-location buttons are hidden; the layout's own buttons
                // take their place.
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.setInfoWindowAdapter(new MarkerPopupAdapter(getLayoutInflater(), FullMapActivity.this));
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						// Directions open only while the GPS provider is enabled and a current
						// location is known. Otherwise tapping the info window does nothing.
						if (currentLatLng != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							// The directions address runs from the position read in onCreate to
							// the tapped marker's coordinates, so a later move of the device is
							// not reflected.
							Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
									"http://maps.google.com/maps?saddr=" + currentLatLng.latitude + "," + currentLatLng.longitude +
											"&daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude));
							startActivity(navigationIntent);
						}
					}
				});
            }
        });
    }

    /**
     * For a favorite with fuel, one fuel type "Regular" priced 2.5 and a distance of 1609.344, the
     * snippet is "1.00 mi#TGprices%Regular%2.50%#".
     */
    public MarkerOptions createMarker(LocationModel location) {
        AddressModel latLongAddress = location.getLatLongAddress();
        LatLng latLng = new LatLng(latLongAddress.latitude, latLongAddress.longitude);
        AddressModel freindlyAddress = location.getFreindlyAddress();
        MarkerOptions marker = new MarkerOptions();
        marker.position(latLng);

        String titleExtra = "";
        // The address lines are the street, then "City State-Zip".
        String title = freindlyAddress.getAddress() + "\n"
                + freindlyAddress.getCity() + " " + freindlyAddress.getState() + "-"
                + freindlyAddress.getZip();
        // A non-empty alias is shown only for favorites; other stores get a store-number line, and
        // only when the show_store_numbers preference is on.
        if (location.isFavorite && !TextUtils.isEmpty(location.alias)) {
            titleExtra = location.alias;
            title = titleExtra + "\n" + title;
        } else {
            boolean showStoreNumber = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("show_store_numbers", false);
            if (showStoreNumber) {
                titleExtra = "Store # " + location.getStoreNumber();
                title = titleExtra + "\n" + title;
            }
        }

        marker.title(title);
        StringBuilder distanceAndPrices = new StringBuilder();
        // The first character flags a favorite with T or F, and the second flags fuel with G or N.
        if (location.isFavorite) {
            distanceAndPrices.append("T");
        } else {
            distanceAndPrices.append("F");
        }

        if (location.amenities != null && location.amenities.fuel) {
            distanceAndPrices.append("G");
        } else {
            distanceAndPrices.append("N");
        }


        // Each fuel type adds its description and its price, formatted to two decimals in the US
        // locale, each followed by '%'.
        if (location.fuelTypes != null) {
            distanceAndPrices.append("prices%");
            for (FuelTypeModel fuelType : location.fuelTypes) {
                distanceAndPrices.append(fuelType.description).append("%");
                distanceAndPrices.append(String.format(Locale.US, "%.02f", fuelType.price)).append("%");
            }
        }

        String distance = "Unknown";

        // A stored distance of exactly zero is shown as "Unknown"; other values are treated as
        // meters and converted to miles.
        if (latLongAddress.distanceFromCurrentLocation != 0) {
            double distanceInMiles = latLongAddress.distanceFromCurrentLocation * 0.000621371192;
            distance = String.format(Locale.US,"%.2f mi", distanceInMiles);
        }

        // The append mutates the builder, so the snippet ends with a trailing '#' after the flags
        // and prices.
        marker.snippet(distance + "#" + distanceAndPrices.append("#").toString());
        return marker;
    }
}
