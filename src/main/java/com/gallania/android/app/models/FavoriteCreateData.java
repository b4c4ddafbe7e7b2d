/*
 * Parcelable request pairing a customer and a location with a FavoriteType. The enum travels as
 * its name text and is turned back into a constant with valueOf.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteCreateData implements Parcelable {
	public String          customerID;
	public String          locationID;
	public FavoriteType    favoriteType;
	
	// For Parcelable read
	public FavoriteCreateData(Parcel parcel){
		customerID = parcel.readString();
		locationID = parcel.readString();
		// valueOf throws if the string read is null or not an exact constant name.
		favoriteType = FavoriteType.valueOf(parcel.readString());
	}

	public FavoriteCreateData(){}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.customerID);
		dest.writeString(this.locationID);
		// favoriteType must be non-null here; an enum's toString gives its name, such as Food,
		// which valueOf reads back.
		dest.writeString(this.favoriteType.toString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FavoriteCreateData> CREATOR = new Creator<FavoriteCreateData>() {

        @Override
        public final FavoriteCreateData createFromParcel(Parcel parcel) {
            return new FavoriteCreateData(parcel);
        }

        @Override
        public final FavoriteCreateData[] newArray(int size) {
            return new FavoriteCreateData[size];
        }
    };
    
    public enum FavoriteType {Both, Food, store}
}
