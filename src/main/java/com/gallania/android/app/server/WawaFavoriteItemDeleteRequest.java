/*
 * Deletes a favorite menu item by its numeric id with the user token. The response has no body,
 * which is why the result type is Void.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class WawaFavoriteItemDeleteRequest extends AppDefaultRetrofitSpiceRequest<Void, WawaMobileGatewayService> {

    private int itemId;
    private String customerId;

    public WawaFavoriteItemDeleteRequest(int itemId) {
        super(Void.class, WawaMobileGatewayService.class);

        this.itemId = itemId;
        // The customer id is taken from the app-wide state at construction time. This line throws
        // NullPointerException if that state holds no object yet, and later changes to the state
        // do not reach this request.
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
    }

    @Override
    public Void loadDataFromNetwork() {
        return getService().deleteFavoriteItem(getAuthToken(), customerId, itemId);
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
