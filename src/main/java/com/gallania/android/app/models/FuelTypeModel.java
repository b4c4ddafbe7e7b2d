/*
 * Parcelable fuel entry with a description, a price stored as a double, and a currency.
 * writeToParcel and the Parcel constructor both use the order description, price, currency.
 * Container wraps a list of entries so they can be passed as one object.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FuelTypeModel implements Parcelable {
    public static final Creator<com.gallania.android.app.models.FuelTypeModel> CREATOR = new Creator<FuelTypeModel>() {

        @Override
        public final com.gallania.android.app.models.FuelTypeModel createFromParcel(Parcel parcel) {
            return new com.gallania.android.app.models.FuelTypeModel(parcel);
        }

        @Override
        public final com.gallania.android.app.models.FuelTypeModel[] newArray(int size) {
            return new com.gallania.android.app.models.FuelTypeModel[size];
        }
    };
    public String
            description;
    public double
            price;
    public String
            currency;
    // Constructor
    public FuelTypeModel() {
    }

    public FuelTypeModel(Parcel parcel) {
        this.description = parcel.readString();
        // readDouble must sit between the two string reads to match writeToParcel. Reading it in
        // another slot would misread the parcel data.
        this.price = parcel.readDouble();
        this.currency = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(this.description);
        parcel.writeDouble(this.price);
        parcel.writeString(this.currency);
    }

    /**
     * Container is static, so it can be created without a FuelTypeModel; fuelTypes stays null
     * until something assigns it.
     */
    public static class Container {
        public ArrayList<com.gallania.android.app.models.FuelTypeModel> fuelTypes;
    }
}
