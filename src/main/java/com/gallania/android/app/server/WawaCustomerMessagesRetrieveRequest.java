/*
 * Fetches one page of a customer's messages with the user token, sending the customer id and page
 * index as given. No device id is needed.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.MessageModel;

public class WawaCustomerMessagesRetrieveRequest extends
        AppDefaultRetrofitSpiceRequest<MessageModel.Container, WawaMobileGatewayService> {
    private String customerId;
    private int pageIndex;

    public WawaCustomerMessagesRetrieveRequest(String customerToken, String accptToken,
                                               String customerId, int pageIndex) {
        super(MessageModel.Container.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
        // pageIndex is not range-checked here, so whether counting starts at 0 or 1 is up to the
        // server.
        this.pageIndex = pageIndex;
    }

    @Override
    public MessageModel.Container loadDataFromNetwork() {
        // The token sent is whatever getAuthToken() returns when the request runs.
        return getService().getCustomerMessages(getAuthToken(), customerId, pageIndex);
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
