package com.gallania.android.app.models;

/**
 * Body of the login call: the user's credentials and the id this device was registered under.
 */
public class LoginRequestModel {

    public String username;
    public String password;
    public long deviceId;

    public LoginRequestModel(String username, String password, long deviceId) {
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

}
