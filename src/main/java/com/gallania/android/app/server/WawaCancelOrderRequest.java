/*
 * Cancels one order for the customer, using the user access token. The customer ID is read from
 * the shared app instance state when the request is constructed, not when it runs.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.StatusModel;

public class WawaCancelOrderRequest extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {
    String orderId;
    String customerId;

    public WawaCancelOrderRequest(String orderId) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        this.orderId = orderId;
        // Captured once at construction, so a later change to the stored customer does not affect
        // an already-created request.
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().cancelOrder(customerId,getAuthToken(),orderId);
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
