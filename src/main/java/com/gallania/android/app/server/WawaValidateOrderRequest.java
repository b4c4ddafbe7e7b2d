/*
 * Asks the gateway to validate a customer's order and returns the reply as a String. The customer
 * id comes from app state at construction. loadDataFromNetwork sends the customer id and the order
 * id with a user access token and an empty Object as the last argument.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class WawaValidateOrderRequest extends AppDefaultRetrofitSpiceRequest<String, WawaMobileGatewayService> {

    private String customerId;
    private String orderId;
    private String storeNumber;

    public WawaValidateOrderRequest(String orderId, String storeNumber) {
        super(String.class, WawaMobileGatewayService.class);
        this.orderId = orderId;
        this.storeNumber = storeNumber;
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;

    }

    @Override
    public String loadDataFromNetwork() {
        return getService().validateOrder(getAuthToken(), customerId, orderId, new Object());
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
