/*
 * Plain holder of a reload status, a user name, a password and a numeric account ID.
 */
package com.gallania.android.app.models;

public class FdcStatusModel {
    public String fdcReloadProfileStatus;
    public String firstDataUsernameName;
    public String firstDataPassword;
    public long firstDataAccountID;
}
