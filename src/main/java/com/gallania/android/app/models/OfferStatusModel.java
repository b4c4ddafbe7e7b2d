/*
 * Pairs a status string with the giftCardsForPay flag.
 */
package com.gallania.android.app.models;

public class OfferStatusModel {

    public boolean giftCardsForPay;
    public String status;

}
