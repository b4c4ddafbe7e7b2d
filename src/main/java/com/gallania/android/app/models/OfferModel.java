/*
 * Holds one offer as read from JSON, plus a Container for a page of offers with spend and reward
 * totals. Activation and expiration times arrive as strings, and their setters convert them to
 * DateTime through Utils.parseDateTime. getOfferActivationTime returns the stored activation time
 * as text, either localized or in the default form.
 */
package com.gallania.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.gallania.android.app.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Offers management
 */
public class OfferModel implements Serializable {

    public static class AdditionalContent implements Serializable {

        public String line1, line2, other;
    }

    public AdditionalContent additionalContent = new AdditionalContent();
    public String articleUPC;
    public String diclaimer;
    public DateTime expirationDate;
    public String imageName;
    public String imageUrl;
    /**
     * Ignored on the field, so JSON fills it only through the String setter below.
     */
    @JsonIgnore
    public DateTime offerActivationTime;
    public String offerArticleNumber;
    public String offerStatus;
    public String retailNumber;
    public String retailValue;
    public String rewardDate;
    public String rewardDescription;
    public String rewardID;
    public String rewardOfferID;
    public String rewardOfferIDs;
    public String thumbnailUrl;

    @JsonProperty("offerActivationTime")
    public void setOfferActivationTime(String time) {
        this.offerActivationTime = Utils.parseDateTime(time);
    }

    public String getOfferActivationTime(boolean formatted) {
        if (formatted) {
            // Style "MS" means a medium date and a short time, formatted for the default locale.
            DateTimeFormatter formatter = DateTimeFormat.forStyle("MS");
            // offerActivationTime must already be set, or either branch throws
            // NullPointerException.
            return offerActivationTime.toString(formatter);
        }
        // Unformatted output is the default ISO 8601 text of the DateTime.
        return offerActivationTime.toString();
    }

    @JsonIgnore
    public static final int DEFAULT_EXPIRATION_MINUTES = 15;

    public static class Container implements Serializable {

        public String lastUpdated;
        public String lifeTimeSpendBalance;
        public ArrayList<OfferModel> offers = new ArrayList<>();
        public String rewardID;
        public String rewardSpendID;
        public String spendTowardsReward;
        public String spendTowardsThreshold;
        public int totalpages;
    }

    public DateTime getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * Takes the raw string and stores the parsed DateTime, so JSON binding of the expiration goes
     * through Utils.parseDateTime.
     */
    public void setExpirationDate(String time) {
        this.expirationDate = Utils.parseDateTime(time);
    }

}
