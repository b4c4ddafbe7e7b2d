/*
 * Plain holder for a customer-profile update with numeric customer and device IDs, a nested
 * profile, preferences and security questions; it has no parcel support and is filled and read
 * field by field.
 */
package com.gallania.android.app.models;

import java.util.Collection;

public class CustomerAccountUpdateData_fdc {
	
	/**
	 * Primitive long, so an unset ID is 0, not null.
	 */
	public long 					customerID;
	public long 					deviceID;
	
	public String 					firstName;
	public String 					lastName;
	public String 					emailAddress;
	public String 					gender;
	public Integer 					birthYear;
	public Integer 					birthDay;
	public String 					birthMonth;
	public boolean 					wawaAssociate;
	public FdcProfileModel			fdcprofile;
	public Collection<PreferenceModel> preferences;
	public SecurityQuestionModel[] 	securityQuestions;
	
	public String                   userName;
	
	// Constructor
	public CustomerAccountUpdateData_fdc(){}
	
}
