/*
 * Deletes a stored credit card for a customer via the payment service, authenticated with the user
 * token. The body is the same CreditCardIdInfo shape used by the auto-reload check, and the
 * outcome comes back as a StatusModel.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaCreditCardsDeleteRequest extends
        AppDefaultRetrofitSpiceRequest<StatusModel, PaymentService> {
    private PaymentService.CreditCardIdInfo creditCardIdInfo = new PaymentService.CreditCardIdInfo();

    public WawaCreditCardsDeleteRequest(String customerID, String creditCardID) {
        super(StatusModel.class, PaymentService.class);
        creditCardIdInfo.customerID = customerID;
        creditCardIdInfo.creditCardID = creditCardID;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().delCustomerCreditCard(getAuthToken(),           
                creditCardIdInfo);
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
