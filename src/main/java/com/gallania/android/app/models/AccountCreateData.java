/*
 * Holds sign-up data for a new account: customer id, username, password, reminder and security
 * question answers. It passes between Android components as a Parcelable. Android rebuilds
 * instances through the static CREATOR, which calls the Parcel constructor.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AccountCreateData implements Parcelable {
    /** Customer ID */
    public String customerID;

    /** Username */
    public String userName;

    /** Password */
    public String password;

    /** Reminder for password */
    public String passwordReminder;

    /** The User's security questions paired with answers */
    public SecurityQuestionModel[] securityQuestions;

    /**
     * A Parcel stores no field names, so fields must be read in the exact order writeToParcel
     * writes them; adding a field means changing both methods.
     */
    public AccountCreateData(Parcel in) {
        customerID = in.readString();
        userName = in.readString();
        password = in.readString();
        passwordReminder = in.readString();
        // Read back in the same format writeParcelableArray produced
        Parcelable[] questions = in.readParcelableArray(getClass().getClassLoader());
        // readParcelableArray yields a plain Parcelable[], so Arrays.copyOf builds a
        // SecurityQuestionModel[] from it. A null array written out comes back as null rather than
        // empty.
        securityQuestions = questions != null
                ? Arrays.copyOf(questions, questions.length, SecurityQuestionModel[].class) : null;
    }

    public AccountCreateData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerID);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(passwordReminder);
        // Writes the array with its length and each element's class, so the constructor can
        // rebuild the elements with this class's class loader.
        dest.writeParcelableArray(securityQuestions, 0);
    }

    public static final Parcelable.Creator<AccountCreateData> CREATOR = new Parcelable.Creator<AccountCreateData>() {
        public AccountCreateData createFromParcel(Parcel in) {
            return new AccountCreateData(in);
        }

        public AccountCreateData[] newArray(int size) {
            return new AccountCreateData[size];
        }
    };
}
