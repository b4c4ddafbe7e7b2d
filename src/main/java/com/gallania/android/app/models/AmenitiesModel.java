/*
 * Four yes/no store amenities that pass between Android components as a Parcelable.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AmenitiesModel implements Parcelable {
    public boolean food;
    public boolean fuel;
    public boolean restrooms;
    public boolean diesel;

    public AmenitiesModel() {

    }

    /**
     * Each boolean arrives as an int, with any nonzero value read as true. The order is food,
     * fuel, restrooms, diesel, matching writeToParcel.
     */
    public AmenitiesModel(Parcel in) {
        food = in.readInt() != 0;
        fuel = in.readInt() != 0;
        restrooms = in.readInt() != 0;
        diesel = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0. Reordering these writes without changing the constructor
        // would swap amenities when they are read back.
        dest.writeInt(food ? 1 : 0);
        dest.writeInt(fuel ? 1 : 0);
        dest.writeInt(restrooms ? 1 : 0);
        dest.writeInt(diesel ? 1 : 0);
    }

    public static final Parcelable.Creator<AmenitiesModel> CREATOR = new Parcelable.Creator<AmenitiesModel>() {
        public AmenitiesModel createFromParcel(Parcel in) {
            return new AmenitiesModel(in);
        }

        public AmenitiesModel[] newArray(int size) {
            return new AmenitiesModel[size];
        }
    };
}
