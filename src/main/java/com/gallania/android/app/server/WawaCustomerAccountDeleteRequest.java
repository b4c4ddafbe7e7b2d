/*
 * Deletes the given customer's account through the gateway, authenticated with the user access
 * token. It sends the customer ID with the token and returns a StatusModel.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaCustomerAccountDeleteRequest extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {
    String customerId;
    public WawaCustomerAccountDeleteRequest(String customerId) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
    }

    @Override
    public StatusModel loadDataFromNetwork() {

        return getService().deleteCustomerAccount(getAuthToken(),customerId);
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
