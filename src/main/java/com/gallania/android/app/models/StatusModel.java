package com.gallania.android.app.models;

/**
 * Plain status reply shared by many requests. status is the server's text as sent, such as "true"
 * for a credit card linked to a gift card; it stays null when the reply carries none.
 */
public class StatusModel {

    public String status;

    public String getStatus() {
        return status;
    }

}
