/*
 * Holds a customer's identity, contact profile, fdcprofile and reload status, as mapped from JSON
 * by Jackson. The default constructor fills profile and fdcprofile with empty objects, so callers
 * can dereference them before any data arrives. isUpdateRequired compares edited form values
 * against profile to decide whether an update must be sent. The @JsonIgnore getters derive values
 * and are not written to JSON.
 */
package com.gallania.android.app.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties
public class CustomerModel {

    private static final long serialVersionUID = 6511327056161934581L;

    public static final String RELOAD_STATUS_REGISTERED = "Registered";
    public static final String RELOAD_STATUS_ACTIVE = "Active";

    // Data
    public String customerID;
    public String userName;
    public String email;
    public String customerStatus;

    // Contacts
    public ProfileModel profile;

    // Profiles
    public FdcProfileModel fdcprofile;

    public String reloadProfileStatus;

    public CustomerModel() {
        this.profile = new ProfileModel(new NameModel());
        this.fdcprofile = new FdcProfileModel();
    }

    /**
     * Copy Constructor
     */
    public CustomerModel(CustomerModel customerModel) {
        // this() runs first, so fdcprofile gets a fresh empty object. profile is then replaced by
        // the source's reference, so both models share one ProfileModel. userName, email and
        // reloadProfileStatus are not copied.
        this();
        this.customerID = customerModel.customerID;
        this.profile = customerModel.profile;
        this.customerStatus = customerModel.customerStatus;
    }

    @JsonIgnore
    public String getFullUserName() {
        // Null name parts print as "null": first "Ann" with last null gives "Ann null".
        return this.profile.name.first + " " + this.profile.name.last;
    }

    @Override
    public String toString() {
        return "CustomerModel{" +
                "customerID='" + customerID + '\'' +
                ", profile=" + profile +
                ", customerStatus=" + customerStatus +
                "} " + super.toString();
    }

    /**
     * Checks run in order, and the first difference returns true. Names compare ignoring case, so
     * "ann" against a stored "Ann" is no change. An empty edited birth month never counts as a
     * change, but a cleared gender does when one is stored. Stored first and last names must be
     * non-null. The preference checks compare enum identity and need both DISPLAYSTORE and
     * COMMUNICATIONPREFERENCE entries in prefMap, or getDescription1 is called on null.
     */
    public boolean isUpdateRequired(String editedFirstName, String editedLastName, String editedBirthMonth, Integer editedBirthDay, Integer editedBirthYear, String editedGender,
                                    PreferenceModel.DESC_TYPE newDisplayStorePreference, PreferenceModel.DESC_TYPE newCommunicationPreference) {
        if (!this.profile.name.first.equalsIgnoreCase(editedFirstName)) {
            return true;
        } else if (!this.profile.name.last.equalsIgnoreCase(editedLastName)) {
            return true;
        } else if (TextUtils.isEmpty(this.profile.birthMonth) && !TextUtils.isEmpty(editedBirthMonth)) {
            return true;
        } else if (!TextUtils.isEmpty(editedBirthMonth) && !editedBirthMonth.equalsIgnoreCase(this.profile.birthMonth)) {
            return true;
        } else if (this.profile.birthDay == null && editedBirthDay != null) {
            return true;
        } else if (this.profile.birthDay != null && !this.profile.birthDay.equals(editedBirthDay)) {
            return true;
        } else if (this.profile.birthYear == null && editedBirthYear != null) {
            return true;
        } else if (editedBirthYear != null && !this.profile.birthYear.equals(editedBirthYear)) {
            return true;
        } else if (this.profile.gender == null && !TextUtils.isEmpty(editedGender)) {
            return true;
        } else if ((this.profile.gender != null && !TextUtils.isEmpty(editedGender) && !this.profile.gender.equals(editedGender)) ||
                (this.profile.gender != null && TextUtils.isEmpty(editedGender))) {
            return true;
        } else if (this.profile.prefContainer.prefMap.get(PreferenceModel.PREF_TYPE.DISPLAYSTORE).getDescription1() != newDisplayStorePreference) {
            return true;
        } else if (this.profile.prefContainer.prefMap.get(PreferenceModel.PREF_TYPE.COMMUNICATIONPREFERENCE).getDescription1() != newCommunicationPreference) {
            return true;
        }

        return false;
    }

    @JsonIgnore
    public boolean isReloadStatusRegistered() {
        // Calling equalsIgnoreCase on the constant makes a null reloadProfileStatus return false;
        // "registered" in lower case also matches.
        return RELOAD_STATUS_REGISTERED.equalsIgnoreCase(reloadProfileStatus);
    }

    @JsonIgnore
    public boolean isReloadStatusActive() {
        return RELOAD_STATUS_ACTIVE.equalsIgnoreCase(reloadProfileStatus);
    }
}
