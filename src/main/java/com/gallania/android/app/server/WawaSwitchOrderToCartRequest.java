/*
 * Asks the gateway to turn an existing order back into a cart and returns a StatusModel. The order
 * is identified by both a numeric id and an order number. The customer id is read from app state
 * when the request is built, and a user access token is sent.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.StatusModel;

public class WawaSwitchOrderToCartRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    private long orderId;
    private String orderNumber;
    private String customerId;

    public WawaSwitchOrderToCartRequest(long orderId, String orderNumber) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        // An empty Object is passed as the last argument, after the ids.
        return getService().switchOrderToCart(getAuthToken(), customerId, orderId, orderNumber, new Object());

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
