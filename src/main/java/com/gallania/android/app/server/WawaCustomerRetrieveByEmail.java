/*
 * Looks up a customer by e-mail address with a guest token and returns the raw HTTP response
 * rather than a parsed model.
 */
package com.gallania.android.app.server;

import android.text.TextUtils;

import retrofit.client.Response;

public class WawaCustomerRetrieveByEmail extends AppDefaultRetrofitSpiceRequest<Response, WawaMobileGatewayService> {

    private String email = null;

    public WawaCustomerRetrieveByEmail(String email) {
        super(Response.class, WawaMobileGatewayService.class);
        this.email = email;
    }

    /**
     * The address can be replaced after construction, so the same request can target another
     * address before it runs.
     */
    public void setEmail(String email){
        this.email = email;
    }

    @Override
    public Response loadDataFromNetwork() {
        // A null or empty address skips the network call and returns null, so callers must treat
        // null as meaning no lookup was made.
        return !TextUtils.isEmpty(email)  ? getService().getCustomerByEmail(getAuthToken(), email) : null;
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }
}
