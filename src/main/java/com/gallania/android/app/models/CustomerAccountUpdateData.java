/*
 * Carries account-update fields between Android components as a Parcelable: customer and account
 * IDs, user name, password, reminder and security questions. A Parcel is read back by position, so
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR is what the
 * framework calls to rebuild an instance.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerAccountUpdateData implements Parcelable {
	
	public String 					customerID;
	public String 					accountID;
	public String 					userName;	
	public String 					password;
	public String 					passwordReminder;
	public SecurityQuestionModel[] 	securityQuestions;

	/**
	 * Static CREATOR is required by Parcelable; newArray only allocates the array, and every slot
	 * stays null.
	 */
	public final static Creator<CustomerAccountUpdateData> CREATOR = new Creator<CustomerAccountUpdateData>() {

		@Override
		public final CustomerAccountUpdateData createFromParcel(Parcel parcel) {
			return new CustomerAccountUpdateData(parcel);
		}

		@Override
		public final CustomerAccountUpdateData[] newArray(int size) {
			return new CustomerAccountUpdateData[size];
		}
	};

	// Constructor
	public CustomerAccountUpdateData(){}
	
	// For Parcelable read
	public CustomerAccountUpdateData(Parcel parcel){
		customerID = 			parcel.readString();
		accountID = 			parcel.readString();
		userName = 				parcel.readString();
		password = 				parcel.readString();
		passwordReminder = 		parcel.readString();
		// Written with writeParcelableArray, so it must be read back the same way
		Parcelable[] questions = parcel.readParcelableArray(getClass().getClassLoader());
		// A null array written by writeToParcel reads back as null, so securityQuestions stays
		// null. Otherwise the elements are copied into a typed array, and System.arraycopy throws
		// ArrayStoreException if any element is not a SecurityQuestionModel.
		if (questions != null) {
			securityQuestions = new SecurityQuestionModel[questions.length];
			System.arraycopy(questions, 0, securityQuestions, 0, questions.length);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		parcel.writeString(this.customerID);
		parcel.writeString(this.accountID);
		parcel.writeString(this.userName);
		parcel.writeString (this.password);
		parcel.writeString(this.passwordReminder);
		// This is the last write, matching the last read in the Parcel constructor.
		parcel.writeParcelableArray(this.securityQuestions, 0);

	}

	
}
