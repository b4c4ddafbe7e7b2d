package com.gallania.android.app.models;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * One address of a store. context names the kind: "friendly" is the street address shown to the
 * user and "physical" is the one with the coordinates (see LocationModel). Street, city, state and
 * zip live in the Address fields (address line 0, locality, admin area, postal code), so the model
 * also reads as any geocoded Address.
 *
 * latitude and longitude are public and callers write them directly; 0 means not known. The
 * Address coordinate accessors go through these fields, so both views always agree. The two
 * distances are in metres and are 0 until computed.
 */
public class AddressModel extends Address {

    public String context;
    public double latitude;
    public double longitude;
    public double distanceFromCurrentLocation;
    public double distanceFromSearchedLocation;

    public AddressModel() {
        super(Locale.US);
    }

    /**
     * The street text: every address line, joined with ", ". Null when there is none.
     */
    public String getAddress() {
        StringBuilder street = new StringBuilder();
        for (int i = 0; i <= getMaxAddressLineIndex(); i++) {
            String line = getAddressLine(i);
            if (!TextUtils.isEmpty(line)) {
                if (street.length() > 0) {
                    street.append(", ");
                }
                street.append(line);
            }
        }
        return street.length() > 0 ? street.toString() : null;
    }

    /**
     * Sets the first address line, the street.
     */
    public void setAddress(String address) {
        setAddressLine(0, address);
    }

    /**
     * The first address line only, or null.
     */
    public String getAddress1() {
        return getAddressLine(0);
    }

    public String getCity() {
        return getLocality();
    }

    public void setCity(String city) {
        setLocality(city);
    }

    public String getState() {
        return getAdminArea();
    }

    public void setState(String state) {
        setAdminArea(state);
    }

    public String getZip() {
        return getPostalCode();
    }

    public void setZip(String zip) {
        setPostalCode(zip);
    }

    /**
     * Takes the coordinates as {latitude, longitude}. A null or shorter array changes nothing.
     */
    public void setLoc(double[] loc) {
        if (loc != null && loc.length >= 2) {
            setLatitude(loc[0]);
            setLongitude(loc[1]);
        }
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(double latitude) {
        super.setLatitude(latitude);
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        super.setLongitude(longitude);
        this.longitude = longitude;
    }

    /**
     * One line for the geocoder, for example "1 Main St, Media, PA 19063". Empty parts are left
     * out.
     */
    public String toGeocodeString() {
        return streetAndArea(", ");
    }

    /**
     * Two lines for people, for example "1 Main St\nMedia, PA 19063". Empty parts are left out.
     */
    public String toPrettyString() {
        return streetAndArea("\n");
    }

    private String streetAndArea(String separator) {
        String street = getAddress();
        String area = cityStateZip();
        if (TextUtils.isEmpty(street)) {
            return area;
        }
        return TextUtils.isEmpty(area) ? street : street + separator + area;
    }

    /**
     * "City, ST 12345", leaving out empty parts.
     */
    private String cityStateZip() {
        StringBuilder area = new StringBuilder();
        if (!TextUtils.isEmpty(getCity())) {
            area.append(getCity());
        }
        if (!TextUtils.isEmpty(getState())) {
            if (area.length() > 0) {
                area.append(", ");
            }
            area.append(getState());
        }
        if (!TextUtils.isEmpty(getZip())) {
            if (area.length() > 0) {
                area.append(" ");
            }
            area.append(getZip());
        }
        return area.toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public AddressModel(Parcel in) {
        this();
        context = in.readString();
        int lines = in.readInt();
        for (int i = 0; i < lines; i++) {
            setAddressLine(i, in.readString());
        }
        setCity(in.readString());
        setState(in.readString());
        setZip(in.readString());
        setLatitude(in.readDouble());
        setLongitude(in.readDouble());
        distanceFromCurrentLocation = in.readDouble();
        distanceFromSearchedLocation = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(context);
        int lines = getMaxAddressLineIndex() + 1;
        dest.writeInt(lines);
        for (int i = 0; i < lines; i++) {
            dest.writeString(getAddressLine(i));
        }
        dest.writeString(getCity());
        dest.writeString(getState());
        dest.writeString(getZip());
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(distanceFromCurrentLocation);
        dest.writeDouble(distanceFromSearchedLocation);
    }

    public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };
}
