/*
 * Plain holder of five string fields: three IDs, a reload-profile status and a message.
 */
package com.gallania.android.app.models;

public class FdcActivateStatusModel {
    public String customerID;
    public String fdcAccountID;
    public String fdcUserID;
    public String fdcReloadProfileStatus;
    public String message;
}
