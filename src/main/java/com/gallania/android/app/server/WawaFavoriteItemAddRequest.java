/*
 * Saves a menu item as a favorite with the user token and returns the server's reply as a plain
 * String.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.OrderingManager;
import com.gallania.android.app.wawa_commons.wrappers.order.FavoriteMenuItemWrapper;

public class WawaFavoriteItemAddRequest extends AppDefaultRetrofitSpiceRequest<String, WawaMobileGatewayService> {


    private FavoriteMenuItemWrapper favoriteItem;

    public WawaFavoriteItemAddRequest(FavoriteMenuItemWrapper favoriteItem) {
        super(String.class, WawaMobileGatewayService.class);

        this.favoriteItem = favoriteItem;
    }

    @Override
    public String loadDataFromNetwork() {
        // The store number is read from OrderingManager when the request runs rather than when it
        // is built, so a store change in between changes which store the favorite is tied to.
        return getService().addFavorite(getAuthToken(), favoriteItem, OrderingManager.getStoreNumber());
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
