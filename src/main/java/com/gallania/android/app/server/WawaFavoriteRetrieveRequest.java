/*
 * Fetches the favorite locations of one customer with the user token and returns them as a
 * location container. No device id is needed.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.LocationModel;

public class WawaFavoriteRetrieveRequest extends
        AppDefaultRetrofitSpiceRequest<LocationModel.Container, WawaMobileGatewayService> {

    private String customerId;

    public WawaFavoriteRetrieveRequest(String customerId) {
        super(LocationModel.Container.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }

    @Override
    public LocationModel.Container loadDataFromNetwork() {
        // The customer id is passed unchanged, and the token comes from getAuthToken() at
        // execution time.
        return getService().getFavoriteList(getAuthToken(), customerId);
    }

}
