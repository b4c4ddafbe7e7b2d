/*
 * Fetches a customer's reward progress from the gateway, sending the user access token and the
 * customer id given to the constructor, and returns the parsed RewardProgress. No guest token or
 * device id is required.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.RewardProgress;

public class WawaRewardProgressRetrieveRequest extends AppDefaultRetrofitSpiceRequest<RewardProgress, WawaMobileGatewayService> {

    private String customerId;

    public WawaRewardProgressRetrieveRequest(String customerId) {
        super(RewardProgress.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
    }

    @Override
    public RewardProgress loadDataFromNetwork() {
        return getService().getRewardProgress(getAuthToken(), customerId);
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
