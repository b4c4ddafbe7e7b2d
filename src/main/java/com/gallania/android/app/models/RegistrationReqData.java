/*
 * Carries registration form data that serializes to JSON with NON_EMPTY, so null and empty-string
 * fields are left out. It travels between Android components as a Parcelable. It can be filled by
 * hand, from a Parcel, or from a Twitter account, whose display name is fetched and split into
 * first and last name. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.gallania.android.app.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Arrays;
import java.util.Collection;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class RegistrationReqData implements Parcelable {

    public Long deviceID=0L;
    public String userName="";
    public String password="";
    public String firstName="";
    public String lastName="";
    public String emailAddress="";
    public String birthMonth="";
    /**
     * Integer rather than int, so an unset day or year stays null and NON_EMPTY omits it.
     */
    public Integer birthDay=null;
    public Integer birthYear=null;
    public String gender="";
    public boolean wawaAssociate;

    public Collection<PreferenceModel> preferences;

    public SecurityQuestionModel[] securityQuestions;

    /**
     * Default constructor
     */
    public RegistrationReqData() { }

    public RegistrationReqData(Twitter twitter, AccessToken accessToken) throws TwitterException {

        // TODO remove: TEMPORARY - the name is fetched from twitter synchronously
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        // Saves the current StrictMode policy and permits everything, so the blocking showUser
        // network call can run on the calling thread. The finally block restores the saved policy
        // even if the call throws TwitterException.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            long userID = accessToken.getUserId();
            twitter.setOAuthAccessToken(accessToken);

            User user = twitter.showUser(userID);
            parseName(user.getName());

            // twitter doesn't supply an email address
            emailAddress = "";
        } finally {
            //TEMPORARY
            StrictMode.setThreadPolicy(policy);
        }

    }

    public RegistrationReqData(Parcel parcel) {

        deviceID                                   = parcel.readLong();
        userName                            = parcel.readString();
        password                            = parcel.readString();
        firstName                           = parcel.readString();
        lastName                            = parcel.readString();
        emailAddress                  = parcel.readString();

        birthMonth                             = parcel.readString();
        // readValue pairs with writeValue, which records null, so an unset birth day or year comes
        // back as null instead of 0.
        birthDay                         = ((Integer) parcel.readValue(Integer.class.getClassLoader()));
        birthYear                        = ((Integer) parcel.readValue(Integer.class.getClassLoader()));
        gender                              = parcel.readString();
        // The array comes back as Parcelable[], which cannot be cast to SecurityQuestionModel[],
        // so Arrays.copyOf builds an array of the right type; a null array stays null.
        Parcelable[] questions = parcel.readParcelableArray(getClass().getClassLoader());
        if (questions != null) {
            securityQuestions = Arrays.copyOf(questions, questions.length, SecurityQuestionModel[].class);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(deviceID);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);

        dest.writeString(birthMonth);
        dest.writeValue(birthDay);
        dest.writeValue(birthYear);
        dest.writeString(gender);
        dest.writeParcelableArray(securityQuestions,0);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<RegistrationReqData> CREATOR = new Creator<RegistrationReqData>() {
        public final RegistrationReqData createFromParcel(Parcel source) {
            return new RegistrationReqData(source);
        }

        public final RegistrationReqData[] newArray(int size) {
            return new RegistrationReqData[size];
        }
    };

    /**
     * Descr: split the whole name into parts - first & last
     * @param name
     */
    private void parseName(String name) {

        // Splits on runs of whitespace: "Ann Lee" gives Ann and Lee. With three parts the third
        // becomes the last name, so "Ann Marie Lee" also gives Ann and Lee.
        if(!TextUtils.isEmpty(name)) {
            // TODO parsing
            String[] parts = name.split("\\s+");
            firstName = parts[0];
            if(parts.length>1) {
                lastName = parts[1];
            }
            if(parts.length>2) {
                // TODO; middle name
                lastName = parts[2];
            }
        }
    }
}
