/*
 * Fetches the current customer's recent orders and favorites for the active ordering store. It
 * takes no arguments. At run time it reads the store number from OrderingManager and the customer
 * id from the app-wide state, then sends both with the auth token and a fixed "application/json"
 * value.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuListWrapper;

public class WawaGetRecentAndFavoritesRequest extends AppDefaultRetrofitSpiceRequest<FavoriteMenuListWrapper,WawaMobileGatewayService> {

    public WawaGetRecentAndFavoritesRequest() {
        super(FavoriteMenuListWrapper.class, WawaMobileGatewayService.class);
    }

    @Override
    public FavoriteMenuListWrapper loadDataFromNetwork() {
        return getService().getFavoritesAndRecent(getAuthToken(), "application/json", OrderingManager.getStoreNumber(),
                AppInstanceStates.getAppInstanceStates().getPfObject().customerID);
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
