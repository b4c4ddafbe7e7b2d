/*
 * Holds a guest access token and tracks its expiry as an absolute time in milliseconds. JSON input
 * gives expiresIn as seconds from now, and setExpiresIn converts it to an absolute time when it is
 * parsed. Serialization writes the absolute value as expiresAt. isExpired treats the token as
 * expired a fixed allowance before the real expiry.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;

public class GuestAuthenticateObject {
    public static final String TAG = GuestAuthenticateObject.class.getSimpleName();
    public String tokenType = "";
    public String accessToken = "";
    public String refreshToken;
    /**
     * Margin that isExpired subtracts from the expiry time.
     */
    private long allowanceInSecs = 30;
    /**
     * Zero by default, so a token whose expiry was never set reports as expired.
     */
    private long expiresAtMilliSecs = 0; //absolute expiration time, in milli secs
    
    //Returns the absolute expiration time in milli secs
    @JsonProperty("expiresAt")
    public long getExpiresAt() {
    	return expiresAtMilliSecs;
    }
    
    @JsonIgnore
    public void setExpiresAt(long expiresAt) {
    	expiresAtMilliSecs = expiresAt;
    }
    
    @JsonIgnore
    public long getExpiresIn() {
    	// Milliseconds left, negative once past expiry; this ignores the allowance.
    	return expiresAtMilliSecs - Calendar.getInstance().getTimeInMillis();
    }
    
    //expiresIn is given in secs valid from now
    @JsonProperty("expiresIn")
    public void setExpiresIn(long expiresInSecs) {
        // Anchors the relative value to the clock at parse time: expiresIn 3600 gives now plus
        // 3,600,000 ms.
        expiresAtMilliSecs = Calendar.getInstance().getTimeInMillis() + (expiresInSecs*1000);
    }
    
    @JsonIgnore
    public boolean isExpired() {
        long currentMillis = Calendar.getInstance().getTimeInMillis();
        // With that example, the token reports expired from 3570 s after parsing, because 30 s are
        // subtracted.
        long expiresAtMillisCorrected = (expiresAtMilliSecs - (allowanceInSecs * 1000));
        return currentMillis >= expiresAtMillisCorrected;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" this=").append(this.hashCode())
                .append(" tokenType=").append(tokenType)
                .append(" accessToken=").append(accessToken)
                .append(" expiresAt=").append(expiresAtMilliSecs)
                .append(" now=").append(Calendar.getInstance().getTimeInMillis());

        return sb.toString();
    }
    
}
