/*
 * Sends one update to a customer's saved favorite. The constructor stores the customer id,
 * ordering store id and alias, and loadDataFromNetwork copies them into a fresh UpdateFavoriteData
 * body. It posts that body with the auth token and returns the service's StatusModel.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaFavoriteUpdateRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    private String favoriteAlias; //alias
    private String locationId;
    private String customerId;

    public WawaFavoriteUpdateRequest(String customerId, String orderingStoreId, String favoriteAlias) {
        super(StatusModel.class, WawaMobileGatewayService.class);

        this.favoriteAlias = favoriteAlias;
        // The constructor's orderingStoreId is kept as locationId and sent as the body's
        // locationID field.
        this.locationId = orderingStoreId;
        this.customerId = customerId;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        WawaMobileGatewayService.UpdateFavoriteData data = new WawaMobileGatewayService.UpdateFavoriteData();
        data.alias = favoriteAlias;
        data.locationID = locationId;
        data.customerID = customerId;

        return getService().updateFavorite(getAuthToken(), data);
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
