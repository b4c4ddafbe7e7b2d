/*
 * Holds billing details for a gift card purchase: name, two address lines, city, state as a list
 * position, ZIP, phone, and one security question with its answer. The data passes between Android
 * components as a Parcelable.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyGcCardModel implements Parcelable {
    /**
     * Customer's first name
     */
    public String firstName;

    /**
     * Customer's last name
     */
    public String lastName;

    /**
     * Line1 of address of billing info
     */
    public String address1;

    /**
     * Line2 of address of billing info
     */
    public String address2;

    /**
     * City
     */
    public String city;

    /**
     * State position
     */
    public int statePosition;

    /**
     * ZIP
     */
    public String zip;

    /**
     * Phone number
     */
    public String phoneNumber;

    /**
     * Billing secret question #1
     */
    public String secQ1;

    /**
     * Billing answer #1
     */
    public String secA1;

    /**
     * Reads fields in the same order writeToParcel writes them. The Parcel holds no names, so one
     * misplaced read shifts every later value.
     */
    public BuyGcCardModel(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        // The only int among the strings. readInt must match the writeInt below, or the ZIP and
        // every later field would misalign.
        statePosition = in.readInt();
        zip = in.readString();
        phoneNumber = in.readString();
        secQ1 = in.readString();
        secA1 = in.readString();
    }

    public BuyGcCardModel() {
    }

    /**
     * 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        // The position is written as a plain int, between the city and the ZIP, as the constructor
        // expects.
        dest.writeInt(statePosition);
        dest.writeString(zip);
        dest.writeString(phoneNumber);
        dest.writeString(secQ1);
        dest.writeString(secA1);
    }

    /**
     * Android finds CREATOR by name to rebuild instances, and newArray lets it build typed arrays
     * of this class.
     */
    public static final Parcelable.Creator<BuyGcCardModel> CREATOR = new Parcelable.Creator<BuyGcCardModel>() {
        public BuyGcCardModel createFromParcel(Parcel in) {
            return new BuyGcCardModel(in);
        }

        public BuyGcCardModel[] newArray(int size) {
            return new BuyGcCardModel[size];
        }
    };
}
