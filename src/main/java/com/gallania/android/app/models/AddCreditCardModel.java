/*
 * Request body for adding a credit card: number, type, description, expiration, billing name and
 * address, and CVV. Nested objects are created when the model is built, so callers can set nested
 * fields without null checks, and the billing country defaults to US.
 */
package com.gallania.android.app.models;

import java.util.ArrayList;

/**
 * Used to add a credit card
 */
public class AddCreditCardModel {
    /**
     * Month and year are strings here, unlike the int fields of CreditCardModel.Expiration.
     */
    public Expiration expiration = new Expiration();

    public String number;

    public String type;

    public String description;

    public BillingInfo billing = new BillingInfo();

    public Security security = new Security();

    public static class Expiration {
        public String month;
        public String year;
    }

    public static class CardAddress {
        public String city;
        public String countryCode = "US";
        public String line1;
        public String postalCode;
        public String stateCode;
    }

    public static class BillingInfo {
        public String name;
        public CardAddress address = new CardAddress();
    }

    public static class Security {
        public String cvv;
    }

    /**
     * Pairs a list of CreditCardModel entries, which starts empty, with a boolean flag.
     */
    public static class Container {
        public ArrayList<CreditCardModel> creditCards = new ArrayList<>();
        public boolean addCreditCard;
    }
}
