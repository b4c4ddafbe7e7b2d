/*
 * Removes one favorite for a customer with the user token. Both ids go straight into the call, and
 * the result is a plain status model.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaFavoriteDeleteRequest extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {
    private String customerId, favoriteId;

    public WawaFavoriteDeleteRequest(String customerId, String favoriteId) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
        this.favoriteId = favoriteId;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        // The ids are not checked, so null values reach the service call unchanged.
        return getService().deleteCustomerFavorite(getAuthToken(), customerId, favoriteId);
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
}
