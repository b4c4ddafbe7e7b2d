/*
 * Parcelable form of a customer-profile update with string IDs, personal details, birth date parts
 * and security questions. The Parcel constructor reads in the order writeToParcel writes:
 * customerID, userName, first and last name, email, gender, birth month, birth day, birth year,
 * then questions. deviceID, preferences, wawaAssociate and fdcprofile are not written, so a
 * rebuilt copy has them null or false.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;

public class CustomerAccountUpdateData_new implements Parcelable {
	
	public String 		customerID;
	public String 		deviceID;
	public String  userName;
	public String 		firstName;
	public String 		lastName;
	public String 		emailAddress;
	
	
	public Integer 		birthYear;
	public Integer 		birthDay;
	public String 		birthMonth;
	public String 		gender;
	
	public Collection<PreferenceModel> preferences;
	public boolean      wawaAssociate;
	public FdcProfileModel fdcprofile;
	
	public SecurityQuestionModel[] 	securityQuestions;

	public final static Creator<CustomerAccountUpdateData_new> CREATOR = new Creator<CustomerAccountUpdateData_new>() {

		@Override
		public final CustomerAccountUpdateData_new createFromParcel(Parcel parcel) {
			return new CustomerAccountUpdateData_new(parcel);
		}

		@Override
		public final CustomerAccountUpdateData_new[] newArray(int size) {
			return new CustomerAccountUpdateData_new[size];
		}
	};


	// Constructor
	public CustomerAccountUpdateData_new(){}
	
	// For Parcelable read
	public CustomerAccountUpdateData_new(Parcel parcel){
		customerID = 			parcel.readString();
		userName = 				parcel.readString();
		firstName = 			parcel.readString();
		lastName = 				parcel.readString();
		emailAddress = 			parcel.readString();
		gender = 				parcel.readString();
		birthMonth = 			parcel.readString();
		// writeValue tags each value with its type, so a null birthDay or birthYear comes back as
		// null instead of failing as a plain int read would.
		birthDay = 				(Integer)parcel.readValue(Integer.class.getClassLoader());
		birthYear = 			(Integer)parcel.readValue(Integer.class.getClassLoader());
		// Written with writeParcelableArray, so it must be read back the same way
		Parcelable[] questions = parcel.readParcelableArray(getClass().getClassLoader());
		// As on the write side, a null question array stays null; otherwise the elements are
		// copied into a SecurityQuestionModel array.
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
		parcel.writeString(this.userName);
		parcel.writeString(this.firstName);
		parcel.writeString(this.lastName);
		parcel.writeString (this.emailAddress);
		parcel.writeString (this.gender);
		parcel.writeString(this.birthMonth);
		// Birth day is written before birth year. Swapping the order on only one side would swap
		// the two values on read.
		parcel.writeValue(this.birthDay);
		parcel.writeValue(this.birthYear);
		parcel.writeParcelableArray(this.securityQuestions, 0);

	}

	
}
