/*
 * Asks the payment service whether a credit card is tied to automatic reload, using the user
 * access token. The customer ID and card ID are packed into a CreditCardIdInfo body at
 * construction and returned as a StatusModel.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaCreditCardCheckAutoReloadRequest extends
        AppDefaultRetrofitSpiceRequest<StatusModel, PaymentService> {
    /**
     * The same body type is used by WawaCreditCardsDeleteRequest; here it is sent to the check
     * endpoint.
     */
    private PaymentService.CreditCardIdInfo creditCardIdInfo = new PaymentService.CreditCardIdInfo();

    public WawaCreditCardCheckAutoReloadRequest(
            String customerID,
            String creditCardID) {
        super(StatusModel.class, PaymentService.class);
        creditCardIdInfo.customerID = customerID;
        creditCardIdInfo.creditCardID = creditCardID;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().checkForAutoReload(getAuthToken(),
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
