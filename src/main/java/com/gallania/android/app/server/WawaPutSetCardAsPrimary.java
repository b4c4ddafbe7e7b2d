/*
 * Asks the gateway to make one card the customer's primary card and returns the reply as a String.
 * The customer id is read from app state once, in the constructor, so a request built for one
 * signed-in customer keeps that id. A user access token is required.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class WawaPutSetCardAsPrimary extends AppDefaultRetrofitSpiceRequest<String, WawaMobileGatewayService> {

    String customerId;
    String cardId;

    public WawaPutSetCardAsPrimary(String cardId) {
        super(String.class, WawaMobileGatewayService.class);
        this.cardId = cardId;
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;

    }

    @Override
    public String loadDataFromNetwork() {
        return getService().setCardAsPrimary(getAuthToken(),customerId, cardId, new Object());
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
