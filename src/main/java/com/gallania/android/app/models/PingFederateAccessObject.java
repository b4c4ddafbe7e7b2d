/*
 * Holds the token data of a session and tracks its expiry as an absolute time in milliseconds.
 * JSON supplies expiresIn as seconds from now, which is turned into that absolute time, and the
 * absolute time is written out as expiresAt. isExpired treats the token as expired 30 seconds
 * early. getCSPModel passes the Cognito token, identity fields and customer id to WawaCSPModel.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.gallania.android.app.analytics.WawaCSPModel;

import java.util.Calendar;

public class PingFederateAccessObject {
    public static final String TAG = PingFederateAccessObject.class.getSimpleName();

    /**
     * Margin in seconds subtracted from the expiry in isExpired.
     */
    private long allowanceInSecs = 30;
    public String cognitoToken;
    private long expiresAtMilliSecs;

    // for WawaCSPModel
    public String identityId;
    public String identityPoolId;
    public String tokenType = "";
    public String refreshToken = "";
    public String accessToken = "";
    public String username = "wawa customer";
    public String customerID = "0000";

    @JsonProperty("expiresAt")
    public long getExpiresAt() {
        return expiresAtMilliSecs;
    }

    @JsonIgnore
    public void setExpiresAt(long expiresAt) {
        this.expiresAtMilliSecs = expiresAt;
    }

    @JsonIgnore
    public long getExpiresIn() {
        // Goes negative once the expiry time has passed.
        return expiresAtMilliSecs - Calendar.getInstance().getTimeInMillis();
    }

    @JsonProperty("expiresIn")
    public void setExpiresIn(long expires) {
        // Example: expires 3600 sets the expiry to now plus 3,600,000 ms; the product is computed
        // as a long because expires is a long.
        expiresAtMilliSecs = Calendar.getInstance().getTimeInMillis() + (1000 * expires);
    }

    @JsonIgnore
    public boolean isExpired() {
        // With 3600 seconds granted, this turns true after 3570 seconds.
        return Calendar.getInstance().getTimeInMillis() >= (expiresAtMilliSecs - (allowanceInSecs * 1000));
    }

    @JsonIgnore
    public WawaCSPModel getCSPModel() {
        return new WawaCSPModel(cognitoToken, identityId, identityPoolId, customerID);
    }

}
