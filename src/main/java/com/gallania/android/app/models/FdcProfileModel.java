/*
 * Nested profile with personal, address, contact and options parts. The constructor fills every
 * part with an empty object, so each can be dereferenced before data arrives.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class FdcProfileModel {

	public OptionsData  options;
	public String       firstName;
	public String       lastName;
	public PersonalData personal; 
	public AddressData  address;
	public ContactData  contact;

	public FdcProfileModel() {
		address = new AddressData();
		contact = new ContactData();
		personal = new PersonalData();
		options = new OptionsData();
	}

	public static class PersonalData {
		public String dateOfBirth;
		public String language;
	}

	public static class AddressData {
		public String line1;
		public String line2;
		public String city;
		public String stateCode;
		public String postalCode;
		public String countryCode;
	}

	public static class ContactData {
		public String email;
		public String phone;

		/**
		 * The character at index 3 is skipped, so "610-555-1234" gives "(610) 555-1234". phone
		 * must be non-null and at least seven characters long, or substring throws.
		 */
		@JsonIgnore
		public String getFormattedPhoneString(){
			return "(" + phone.substring(0, 3) + ") " + phone.substring(4, 7) + phone.substring(7);
		}
		
		/**
		 * Same slicing, with a dash after the first three characters: "610-555-1234" gives
		 * "610-555-1234".
		 */
		@JsonIgnore
		public String getFormattedPhoneString1(){
			return phone.substring(0, 3) + "-" + phone.substring(4, 7) + phone.substring(7);
		}
		
	}

	public static class OptionsData {
		public String marketing;
	}

}
