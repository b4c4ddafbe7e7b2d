/*
 * Holds one store location's data (favorite state, hours, fuel prices, amenities and tagged
 * addresses), filled by Jackson from JSON, copied between Android components as a Parcel, and
 * sorted by the nested comparators. The favorite methods send RoboSpice requests and update
 * isFavorite, customerFavoriteID or alias from the listener callbacks. makeFavorite sets the flag
 * before the request is answered and restores it on failure. Successful favorite changes also
 * refresh the shared favorites list held by the AppInstanceStates singleton. That same singleton
 * supplies the user's location and default fuel grade used here.
 */
package com.gallania.android.app.models;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melrino.csp.wawa.OrderAction;
import com.melrino.csp.wawa.OrderActionAttribute;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.activities.NavigationActivity;
import com.gallania.android.app.activities.WawaStoreFinder;
import com.gallania.android.app.analytics.WawaCSPEvent;
import com.gallania.android.app.fragments.WawaStoreListFragment;
import com.gallania.android.app.server.WawaFavoriteCreateRequest;
import com.gallania.android.app.server.WawaFavoriteDeleteRequest;
import com.gallania.android.app.server.WawaFavoriteUpdateRequest;
import com.gallania.android.app.ui.AnalyticsUtil;
import com.gallania.android.app.utils.LocationUtilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class LocationModel implements Parcelable{
	private static final long serialVersionUID = 425690508356173201L;
	
	public boolean isFavorite;
	public String customerFavoriteType,
		customerFavoriteID,
		openDateTime,
		storeOpen,
		storeClose,
		locationID,
		telephone,
		storeName,
		storeImage,
		areaManager,
		regionalDirector,
		lastUpdated,
		alias,
		storeLink;
	/**
	 * Private and reached through the accessor pair below, so Jackson sets it through
	 * setStoreNumber, which also derives friendlyStoreNumber.
	 */
	private String storeNumber;
	public ArrayList<FuelTypeModel> fuelTypes;
	/**
	 * Starts as an empty string, so it is non-null until JSON or a parcel overwrites it.
	 */
	public String openType = "";
	public boolean open24Hours, isActive;
	public AmenitiesModel amenities;
	/**
	 * Each entry is tagged by its context string; the friendly and physical lookups below pick the
	 * first entry whose context matches.
	 */
	private ArrayList<AddressModel>addresses;

	public String getStoreNumber() {
    	return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
    	// Strips only leading zeros for the display form: "00123" becomes "123", and "0000"
    	// becomes an empty string. A null argument leaves the friendly number as it was.
    	if (storeNumber != null)
    		setFriendlyStoreNumber(storeNumber.replaceFirst("^0+",""));
    	
    	this.storeNumber = storeNumber;
    }
    
	/**
	 * Wrapper for a list response. locations starts empty, so callers can iterate it without a
	 * null check; fuelCategories stays null unless set.
	 */
	public static class Container{
		public ArrayList<String> fuelCategories;
		public ArrayList<LocationModel>locations = new ArrayList<LocationModel>();
		public Container(){
			
		}
	}

    /**
     * The field is private, so this annotated getter and setter pair carries the "hasMenu" JSON
     * key.
     */
    @JsonProperty("hasMenu")
    @Deprecated
    public boolean hasMenu () {
        return this.hasMenu;
    }

    @JsonProperty("hasMenu")
    @Deprecated
    public void setHasMenu (boolean hasMenu) {
        this.hasMenu = hasMenu;
    }
    
    public boolean isOrderingAvailable () {
        return this.orderingAvailable;
    }

    public void setOrderingAvailable (boolean orderingAvailable) {
        this.orderingAvailable = orderingAvailable;
    }

    @JsonIgnore
    public String getFriendlyStoreNumber() {
        return friendlyStoreNumber;
    }

    @JsonIgnore
    public void setFriendlyStoreNumber(String friendlyStoreNumber) {
        this.friendlyStoreNumber = friendlyStoreNumber;
    }
    
    /**
     * Ignored by Jackson and filled by callers; it is still written to and read from the parcel,
     * and makeFavorite passes it into the retry policy.
     */
    @JsonIgnore
	public int index;
	/**
	 * Never read from JSON; it is derived in setStoreNumber or restored from a parcel.
	 */
	@JsonIgnore
	private String friendlyStoreNumber;
	@Deprecated
	private boolean hasMenu;
	private boolean orderingAvailable;

	
    /**
     * Matches on the friendly number, so a favorite stored as "42" matches a location whose
     * locationID is "0042". It mutates loc by copying locationID into its store number first. If
     * no favorite matches, the same loc object is returned, not null.
     */
    public static LocationModel getUserFavoriteLocation(LocationModel loc){
    	//find the favorite location from the app states that matches this location
    	loc.setStoreNumber(loc.locationID);
    	
    	for(LocationModel favLoc:AppInstanceStates.getAppInstanceStates().getUserFavoriteLocations().locations){
    		if(favLoc.getFriendlyStoreNumber().equals(loc.getFriendlyStoreNumber())){
    			return favLoc;
    		}
    	}
    	return loc;
    }

    public void setAddresses(ArrayList<AddressModel>a){
    	addresses = a;
    }
    
    /**
     * Return the "friendly" address - the human-readable street address, or null if there is none.
     */
    @Nullable
    public AddressModel getFreindlyAddress(){
    	if(addresses != null && addresses.size() > 0){
    		for(AddressModel a:addresses){
    			// The context check ignores case, and the first matching entry wins when several
    			// are tagged "friendly".
    			if(a.context != null && a.context.equalsIgnoreCase("friendly"))return a;
    		}
    	}
    	return null;
    }
    
    /**
     * Return the "physical" address, which carries the latitude/longitude, or null if there is none.
     */
    public AddressModel getLatLongAddress(){
    	if(addresses != null && addresses.size() > 0){
    		for(AddressModel a:addresses){
    			if(a.context != null && a.context.equalsIgnoreCase("physical"))return a;
    		}
    	}
    	return null;
    }
    
	public LocationModel(){
	}

    /**
     * Builds a model from ordering store info. A null argument returns null. The friendly address
     * always gets added. The physical address is added, ahead of it, only when both latitude and
     * longitude are present.
     */
    public static LocationModel fromHomeObjectStoreInfo(CompositeResponseObject.OrderingDetails.StoreInfo storeInfo) {
	    LocationModel locationModel = null;
	    if (storeInfo != null) {
                locationModel = new LocationModel();
                locationModel.setStoreNumber(storeInfo.getStoreNumber());
                ArrayList<AddressModel> addresses = new ArrayList<>();
                AddressModel addressModel = new AddressModel();
                AddressModel physicalAddress = new AddressModel();
                addressModel.context = "friendly";
                physicalAddress.context = "physical";
                addressModel.setAddress(storeInfo.getAddressLine1());
                addressModel.setCity(storeInfo.getCity());
                addressModel.setState(storeInfo.getState());
                addressModel.setZip(storeInfo.getZipCode());
                if (storeInfo.getLatitude() != null && storeInfo.getLongitude() != null) {
                    physicalAddress.setLoc(new double[]{storeInfo.getLatitude(), storeInfo.getLongitude()});
                    addresses.add(physicalAddress);
                    // The friendly address also receives the coordinates, because the distance
                    // comparators read it rather than the physical one.
                    addressModel.setLoc(new double[]{storeInfo.getLatitude(), storeInfo.getLongitude()});
                    Location currentLocation = AppInstanceStates.getAppInstanceStates().getCurrentLocation();
                    // With no known current location, the distance fields keep their default
                    // values.
                    if (currentLocation != null) {
                        Double distanceToStore = LocationUtilities.metersBetween(currentLocation.getLatitude(),
                                currentLocation.getLongitude(),
                                addressModel.latitude,
                                addressModel.longitude);
                        addressModel.distanceFromCurrentLocation = distanceToStore;
                        physicalAddress.distanceFromCurrentLocation = distanceToStore;
                    }
                }
                addresses.add(addressModel);
                locationModel.setAddresses(addresses);
            }
	    return locationModel;
    }

	@Override
	public int describeContents() {		
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor field for field.
	 * Adding a field means adding it at the same position in both places, or every later value
	 * shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isFavorite ? 1:0);
		dest.writeString(customerFavoriteType);
		dest.writeString(customerFavoriteID);
		// Null lists are replaced with empty ones before writing, so the reader's readTypedList
		// always finds a list. Note that this changes the object being written.
		if(fuelTypes == null) fuelTypes = new ArrayList<FuelTypeModel>();
		dest.writeTypedList(fuelTypes);
		dest.writeString(openDateTime);
		dest.writeString(storeOpen);
		dest.writeString(storeClose);
		dest.writeString(locationID);
		dest.writeString(telephone);
		dest.writeString(openType);
		dest.writeInt(open24Hours ? 1:0);
		dest.writeInt(isActive ? 1:0);
		dest.writeString(storeName);
		dest.writeString(storeNumber);
		dest.writeString(storeImage);
		dest.writeString(areaManager);
		dest.writeString(regionalDirector);
		dest.writeString(lastUpdated);
		// Passing 0 as the flags writes the amenities with no special parcelable flags; the reader
		// restores it with the AmenitiesModel class loader.
		dest.writeParcelable(amenities, 0);
		if(addresses == null) addresses = new ArrayList<AddressModel>();
		dest.writeTypedList(addresses);
		dest.writeInt(index);
		dest.writeString(alias);
		dest.writeString(storeLink);
		dest.writeString(friendlyStoreNumber);
        dest.writeInt(this.hasMenu ? 1 : 0);
		dest.writeInt(this.orderingAvailable ? 1 : 0);
	}

	public LocationModel(Parcel in){
		isFavorite = in.readInt() != 0;
		customerFavoriteType = in.readString();
		customerFavoriteID = in.readString();
		fuelTypes = new ArrayList<FuelTypeModel>();
		in.readTypedList(fuelTypes, FuelTypeModel.CREATOR);
		openDateTime = in.readString();
		storeOpen = in.readString();
		storeClose = in.readString();
		locationID = in.readString();
		telephone = in.readString();
		openType = in.readString();
		open24Hours = in.readInt() != 0;
		isActive = in.readInt() != 0;
		storeName = in.readString();
		storeNumber = in.readString();
		storeImage = in.readString();
		areaManager = in.readString();
		regionalDirector = in.readString();
		lastUpdated= in.readString();
		amenities = in.readParcelable(AmenitiesModel.class.getClassLoader());
		addresses = new ArrayList<AddressModel>();
		in.readTypedList(addresses, AddressModel.CREATOR);
		index = in.readInt();
		alias = in.readString();
		storeLink = in.readString();
		friendlyStoreNumber = in.readString();
        // Booleans travel as ints: the writer emits 1 or 0, so a test for == 1 and a test for != 0
        // read them the same way.
        hasMenu = in.readInt() == 1;
		orderingAvailable = in.readInt() == 1;
	}

	public static final Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>() {
		public LocationModel createFromParcel(Parcel in) {
			return new LocationModel(in);
		}

		public LocationModel[] newArray(int size) {
			return new LocationModel[size];
		}
	};
	
	/**
	 * Picks the distance from the searched location while the store finder is searching, otherwise
	 * the distance from the current location. Example: distances of 1200 and 800 make compare
	 * return 1, so the 800 store sorts first.
	 */
	public static class DistanceComparator implements Comparator<LocationModel>{
		@Override
		public int compare(LocationModel selfModel, LocationModel compareModel) {
			
			double distA = 0.0, distB = 0.0;
			AddressModel a, b;
			a = selfModel.getFreindlyAddress();
			b = compareModel.getFreindlyAddress();
			if(WawaStoreFinder.isUserSearching()){
				if(a.distanceFromSearchedLocation != 0.0)distA = a.distanceFromSearchedLocation;
				if(b.distanceFromSearchedLocation != 0.0)distB = b.distanceFromSearchedLocation;
			}else{
				if(a.distanceFromCurrentLocation != 0.0)distA = a.distanceFromCurrentLocation;
				if(b.distanceFromCurrentLocation != 0.0)distB = b.distanceFromCurrentLocation;
			}
			
			if(distA > distB)return 1;
			if(distA < distB)return -1;
			return 0;
		}
	}
	
	public static class DistanceFromHereComparator implements Comparator<LocationModel>{
		@Override
		public int compare(LocationModel selfModel, LocationModel compareModel) {
			
			// A null model or one without a friendly address keeps -1, so it sorts ahead of any
			// store that has a stored distance.
			AddressModel a = null, b = null;
			double distA = -1, distB = -1;
			if(selfModel != null)a = selfModel.getFreindlyAddress();
			if(compareModel != null)b = compareModel.getFreindlyAddress();
			if (a != null) {
				if(a.distanceFromCurrentLocation != 0.0)distA = a.distanceFromCurrentLocation;
				else distA = 0.0;
			}
			if (b != null) {
				if(b.distanceFromCurrentLocation != 0.0)distB = b.distanceFromCurrentLocation;
				else distB = 0.0;
			}
			
			if(distA > distB)return 1;
			if(distA < distB)return -1;
			return 0;
		}
	}

	public static class DistanceFromSearchedComparator implements Comparator<LocationModel>{
		@Override
		public int compare(LocationModel selfModel, LocationModel compareModel) {
			
			AddressModel a = null, b = null;
			// Same rules as the current-location comparator, but it reads
			// distanceFromSearchedLocation.
			double distA = -1, distB = -1;
			if(selfModel != null)a = selfModel.getFreindlyAddress();
			if(compareModel != null)b = compareModel.getFreindlyAddress();
			if (a != null) {
				if(a.distanceFromSearchedLocation != 0.0)distA = a.distanceFromSearchedLocation;
				else distA = 0.0;
			}
			if (b != null) {
				if(b.distanceFromSearchedLocation != 0.0)distB = b.distanceFromSearchedLocation;
				else distB = 0.0;
			}
			
			if(distA > distB)return 1;
			if(distA < distB)return -1;
			return 0;
		}
	}

	public static class GasPriceComparator implements Comparator<LocationModel>{
		@Override
		public int compare(LocationModel a, LocationModel b) {
			double priceA = 0.0, priceB = 0.0;
			
			// The user's default grade and each fuel type's description are both passed through
			// getConvertedFuelName, so they are compared in the same normalized form, ignoring
			// case.
			String pref = AppInstanceStates.getConvertedFuelName(AppInstanceStates.getAppInstanceStates().getDefaultFuelGrade());
			FuelTypeModel priceType;
			
			// With no preferred grade, both prices stay 0.0 and become 100.0 below, so every pair
			// compares equal.
			if(pref != null){
				Iterator<FuelTypeModel>t = a.fuelTypes.iterator();
				while(t.hasNext()){
					priceType = t.next();
					if(pref.equalsIgnoreCase(AppInstanceStates.getConvertedFuelName(priceType.description))){
						priceA = priceType.price;
						break;
					}
				}
				
				t = b.fuelTypes.iterator();
				while(t.hasNext()){
					priceType = t.next();
					if(pref.equalsIgnoreCase(AppInstanceStates.getConvertedFuelName(priceType.description))){
						priceB = priceType.price;
						break;
					}
				}
			}
			
			// A missing or zero price counts as 100.0, which pushes the store after priced ones.
			// Example: A has no matching grade and B is 3.29, so A becomes 100.0 and compare
			// returns 1.
			if(priceA == 0.0)priceA+=100.0; 
			if(priceB == 0.0)priceB+=100.0; 
			
			if(priceA > priceB)return 1;
			if(priceA < priceB)return -1;
			return 0;
		}
	}
	public static class LocNumberComparator implements Comparator<LocationModel>{
		@Override
		public int compare(LocationModel a, LocationModel b) {
			@SuppressWarnings("unused")
			int nA = 0, nB = 0;
			// Numeric comparison puts "9" before "10". If either number fails to parse, the method
			// falls back to string order, where "10" sorts before "9".
			try{
				nA = Integer.valueOf(a.storeNumber);
				nB = Integer.valueOf(b.storeNumber);
				return (nA > nB) ? 1 : ((nA < nB) ? -1 : 0);
			}catch(NumberFormatException e){
				return a.storeNumber.compareTo(b.storeNumber);
			}
		}
	}
	/**
	 * Mutable public static value used as the log tag name.
	 */
	public static String TAG = "LocationModel";

	public interface LocationCallback{
		/**
		 * Gets called when a request to change this location's favorite state has finished
		 * @param success - true if the request succeeded, false if it failed
		 */
		void onFavoriteUpdated(boolean success);
	}
	
	/**
	 * Sets isFavorite to true at once, so the UI can show the change before the server replies. On
	 * failure the previous value is restored and any network loading dialog on the hosting
	 * NavigationActivity is hidden. The name and email arguments are not used by the request.
	 */
	public void makeFavorite(SpiceManager spiceManager, String custName, String custEmail, final String customerID, final WawaStoreListFragment frag){
		WawaFavoriteCreateRequest req = new WawaFavoriteCreateRequest(customerID, locationID);
		// The retry count is 0, so a failed create is not retried.
		req.setRetryPolicy(new DefaultRetryPolicy(0, index, index));
		final boolean oldFavState = isFavorite;
		isFavorite = true;
		// The manager is started only when the fragment is attached to an activity, because the
		// activity is the Context it starts with.
		if(!spiceManager.isStarted()) {
			if (frag != null && frag.getActivity() != null) {
				spiceManager.start(frag.getActivity());
			}
		}

		spiceManager.execute(req, "makeFav", -1, new RequestListener<FavoriteCreateResp>(){

			@Override
			public void onRequestFailure(SpiceException arg0) {
				if (frag != null && frag.getActivity() instanceof NavigationActivity) {
					((NavigationActivity) frag.getActivity()).hideNetworkLoadingDialog();
				}
				isFavorite = oldFavState;
			}
			@Override
			public void onRequestSuccess(FavoriteCreateResp arg0) {
				isFavorite = true;
				// The server-issued favorite ID is kept; it is not written to the parcel's
				// favorite type field.
				customerFavoriteID = arg0.favoriteID;
				// Refreshes the shared favorites list, handing it the fragment's callback when a
				// fragment was given and null otherwise.
				AppInstanceStates.getAppInstanceStates().updateFavData(frag != null ? frag.getFavoriteUpdatedCallback() : null);
				AppInstanceStates.getAppInstanceStates().sendScreenView( "screenLocationDetails" );
				AppInstanceStates.getAppInstanceStates().sendGAButtonPressedEvent("screenLocationDetails", "AddFavoriteLocation");
				AnalyticsUtil.createEvent(new AnalyticsUtil.MessageBuilder() {
					@NonNull
					@Override
					public WawaCSPEvent makeMessage() {
						WawaCSPEvent event =  new WawaCSPEvent(OrderAction.class);
						event.setAttribute(OrderActionAttribute.ctx_screen_name,"Location");
						event.setAttribute(OrderActionAttribute.ctx_category, "Ordering");
						event.setAttribute(OrderActionAttribute.ctx_label, "Add Location Favorite");
						return event;
					}
				});
			}});
	}
	
	/**
	 * Unlike makeFavorite, the alias is changed locally only after the server confirms it, and the
	 * user sees a toast either way. Retries are off, and the manager is started with the given
	 * context if needed.
	 */
	public void updateFavorite(SpiceManager spiceManager, String custName, String custEmail, final String customerID, final String alias, final Context context){
		WawaFavoriteUpdateRequest req = new WawaFavoriteUpdateRequest(customerID, locationID, alias);
		req.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
		if(!spiceManager.isStarted()) spiceManager.start(context);

		// It shares the "makeFav" request key with favorite creation.
		spiceManager.execute(req, "makeFav", -1, new RequestListener<StatusModel>(){
			@Override
			public void onRequestFailure(SpiceException arg0) {
				Toast.makeText(context, "Nickname could not be saved", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onRequestSuccess(StatusModel arg0) {
				LocationModel.this.alias = alias;
				Toast.makeText(context, "Nickname saved", Toast.LENGTH_SHORT).show();
				AppInstanceStates.getAppInstanceStates().sendScreenView( "UpdateFavoriteLocation" );
			}});
	}

	/**
	 * Convenience overload that passes no completion callback.
	 */
	public void unmakeFavorite(SpiceManager spiceManager, String custName, String custEmail, final String customerID, final WawaStoreListFragment frag){
		unmakeFavorite(spiceManager, custName, custEmail, customerID, frag, null);
	}
	
	/**
	 * Does not change isFavorite before the request. On failure the captured value is put back,
	 * and the optional callback is told false. On success the flag is cleared, the shared
	 * favorites list is refreshed, and the callback is told true.
	 */
	public void unmakeFavorite(SpiceManager spiceManager, String custName, String custEmail, final String customerID, final WawaStoreListFragment frag, final LocationCallback locationCallback){
		WawaFavoriteDeleteRequest req = new WawaFavoriteDeleteRequest(customerID, locationID);
		req.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
		final boolean oldFavState = isFavorite;
		// The manager is started only when it is stopped and the fragment is attached to an
		// activity.
		if(!spiceManager.isStarted() && frag != null && frag.getActivity() != null) spiceManager.start(frag.getActivity());

		spiceManager.execute(req, "unmakeFav", -1, new RequestListener<StatusModel>(){
			@Override
			public void onRequestFailure(SpiceException arg0) {
				if (frag != null && frag.getActivity() instanceof NavigationActivity) {
					((NavigationActivity) frag.getActivity()).hideNetworkLoadingDialog();
				}
				isFavorite = oldFavState;
				if (locationCallback != null) {
					locationCallback.onFavoriteUpdated(false);
				}
			}
			@Override
			public void onRequestSuccess(StatusModel arg0) {
				isFavorite = false;
				AppInstanceStates.getAppInstanceStates().updateFavData(frag != null ? frag.getFavoriteUpdatedCallback() : null);
				AppInstanceStates.getAppInstanceStates().sendScreenView( "DeleteFavoriteLocation" );
				if (locationCallback != null) {
					locationCallback.onFavoriteUpdated(true);
				}
			}
		});
	}
}
