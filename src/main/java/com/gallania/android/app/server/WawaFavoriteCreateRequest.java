/*
 * Adds a location to a customer's favorites with the user token. The body is filled entirely in
 * the constructor, and no device id is needed.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.FavoriteCreateData;
import com.gallania.android.app.models.FavoriteCreateResp;

public class WawaFavoriteCreateRequest extends
        AppDefaultRetrofitSpiceRequest<FavoriteCreateResp, WawaMobileGatewayService> {


    private FavoriteCreateData createData = new FavoriteCreateData();

    public WawaFavoriteCreateRequest(String customerId, String locationId) {
        // This defaults the type to store, so callers passing only the two ids always create a
        // store favorite.
        this(customerId, locationId, FavoriteCreateData.FavoriteType.store);
    }

    public WawaFavoriteCreateRequest(String customerId, String locationId,
                                     FavoriteCreateData.FavoriteType favoriteType) {
        super(FavoriteCreateResp.class, WawaMobileGatewayService.class);

        createData.customerID = customerId;
        createData.locationID = locationId;
        // The type is sent as given, so a null passed to this constructor is sent as null.
        createData.favoriteType = favoriteType;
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
    public FavoriteCreateResp loadDataFromNetwork() {
        return getService().createCustomerFavorite(getAuthToken(), createData);
    }
}
