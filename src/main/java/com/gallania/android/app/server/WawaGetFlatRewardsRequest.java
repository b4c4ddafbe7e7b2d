/*
 * Fetches the flat rewards for the customer id given at construction. It passes that id with the
 * auth token to getFlatRewards and returns the response unchanged; a user access token is
 * required, but a guest token and device id are not.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.WawaGetFlatRewardsResponse;

public class WawaGetFlatRewardsRequest extends AppDefaultRetrofitSpiceRequest<WawaGetFlatRewardsResponse,WawaMobileGatewayService> {
    private String customerId;
    public WawaGetFlatRewardsRequest(String customerId) {
        super(WawaGetFlatRewardsResponse.class, WawaMobileGatewayService.class);

        this.customerId = customerId;
    }

    @Override
    public WawaGetFlatRewardsResponse loadDataFromNetwork() {
        return getService().getFlatRewards(getAuthToken(), customerId);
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
