package com.gallania.android.app.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

/**
 * Credit card model
 */
public class CreditCardModel {
    /** Credit card expiration */
    public Expiration expiration = new Expiration();

    /** The card number */
    public String number;

    public String type;
    public String description;
    public BillingInfo billing = new BillingInfo();

    public String id;

    /**
     * Gift card id, not serialized
     */
    @JsonIgnore
    public String giftcardId;

    /**
     * The description, or the last four digits of the number when there is none
     */
    public String getName() {
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        // For example, a number ending 1234 gives "Ending in 1234". A null number or one shorter
        // than four characters gives "".
        return number != null && number.length() >= 4 ? "Ending in " + number.substring(number.length() - 4) : "";
    }

    /**
     * City, country code and postal code of the billing address
     */
    public String getAddressLine2() {
        // A null city or code prints as "null". Billing and address are pre-built, so the chain
        // only hits null if one is replaced.
        return billing.address.city + ", " + billing.address.countryCode + " " + billing.address.postalCode;
    }

    public static class Expiration {
        /**
         * Ints here, while AddCreditCardModel holds the expiry as strings.
         */
        public int month;
        public int year;
    }

    public static class CardAddress {
        public String line1;
        public String line2;
        public String city;
        public String postalCode;
        public String stateCode;
        public String countryCode;
    }

    public static class BillingInfo {
        public String name;
        public CardAddress address = new CardAddress();
    }

    public static class Container {
        public ArrayList<CreditCardModel> creditCards = new ArrayList<>();
        public boolean addCreditCard;
    }

    public static final String NO_ID = "";
}
