/*
 * Submits a customer's order for a store on the gateway, either normally or in forced mode, and
 * returns the reply as a String. Both constructors read the customer id from app state at
 * construction. Only the three-argument constructor sets the forced flag, which otherwise stays
 * false. loadDataFromNetwork uses that flag to pick submitOrderForced or submitOrder and sends a
 * user access token.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class WawaSubmitOrderRequest extends AppDefaultRetrofitSpiceRequest<String, WawaMobileGatewayService> {

    private String customerId;
    private String orderId;
    private String storeNumber;
    private boolean forced = false;

    public WawaSubmitOrderRequest(String orderId, String storeNumber) {
        super(String.class, WawaMobileGatewayService.class);
        this.orderId = orderId;
        this.storeNumber = storeNumber;
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
    }

    public WawaSubmitOrderRequest(String orderId, String storeNumber, boolean isForced) {
        super(String.class, WawaMobileGatewayService.class);
        this.orderId = orderId;
        this.storeNumber = storeNumber;
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
        forced = isForced;
    }

    @Override
    public String loadDataFromNetwork() {

        // Example: new WawaSubmitOrderRequest(id, store, true) calls submitOrderForced, while the
        // two-argument form always reaches submitOrder.
        if (forced) {
            return getService().submitOrderForced(getAuthToken(), customerId, orderId, storeNumber, new Object());
        }
        return getService().submitOrder(getAuthToken(), customerId, orderId, storeNumber, new Object());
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
