/*
 * Parcelable carrier for a basic customer profile update: names, email, birth month and day as
 * strings, customer ID and preferences. writeToParcel and the Parcel constructor use the same
 * six-field order. preferences is not written, so a rebuilt copy has it null.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;

public class CustomerUpdateData implements Parcelable {
	
	public String 		firstName;
	public String 		lastName;
	public String 		emailAddress;
	public String 		birthMonth;
	public String 		birthDay;
	public String 		customerID;
	public Collection<PreferenceModel> preferences;

	// Constructor
	public CustomerUpdateData(){}
	
	// For Parcelable read
	public CustomerUpdateData(Parcel parcel){
		firstName =				parcel.readString();
		lastName = 				parcel.readString();
		emailAddress = 			parcel.readString();
		birthMonth = 			parcel.readString();
		birthDay = 				parcel.readString();
		// Read last because it is written last; a new field must go in at the same position in
		// both methods.
		customerID =            parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.firstName);
		parcel.writeString(this.lastName);
		parcel.writeString(this.emailAddress);
		parcel.writeString(this.birthMonth);
		parcel.writeString(this.birthDay);
		parcel.writeString(this.customerID);
	}

	/**
	 * Framework entry point for rebuilding single instances and arrays from a Parcel.
	 */
	public final static Creator<CustomerUpdateData> CREATOR = new Creator<CustomerUpdateData>() {

		@Override
		public final CustomerUpdateData createFromParcel(Parcel parcel) {
			return new CustomerUpdateData(parcel);
		}

		@Override
		public final CustomerUpdateData[] newArray(int size) {
			return new CustomerUpdateData[size];
		}
	};

	
}
