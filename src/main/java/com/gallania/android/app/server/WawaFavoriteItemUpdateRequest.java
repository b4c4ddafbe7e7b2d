/*
 * Sends a favorite item update prepared by the caller, using the user token, and parses the reply
 * into the same update type.
 */
package com.gallania.android.app.server;

public class WawaFavoriteItemUpdateRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.UpdateFavData, WawaMobileGatewayService> {

    private WawaMobileGatewayService.UpdateFavData updateData;

    public WawaFavoriteItemUpdateRequest(WawaMobileGatewayService.UpdateFavData updateData) {
        super(WawaMobileGatewayService.UpdateFavData.class, WawaMobileGatewayService.class);
        // The caller's object is held by reference, so any edits made to it before execution are
        // what gets sent.
        this.updateData = updateData;
    }

    @Override
    public WawaMobileGatewayService.UpdateFavData loadDataFromNetwork() {
        return getService().updateFavoriteItem(
                getAuthToken(), updateData
        );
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
