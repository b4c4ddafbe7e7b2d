/*
 * Fetches the customer's stored credit cards from the payment service with the user access token.
 * It wraps the customer ID in a CustomerIdModel body and returns the container of card models.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.CreditCardModel;

public class WawaCreditCardsRetrieveRequest extends
        AppDefaultRetrofitSpiceRequest<CreditCardModel.Container, PaymentService> {
    private PaymentService.CustomerIdModel customerIdModel = new PaymentService.CustomerIdModel();

    public WawaCreditCardsRetrieveRequest(String customerID) {
        super(CreditCardModel.Container.class, PaymentService.class);
        customerIdModel.customerID = customerID;
    }

    @Override
    public CreditCardModel.Container loadDataFromNetwork() {
        return getService().getCustomerCreditCards(getAuthToken(),
                customerIdModel);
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
