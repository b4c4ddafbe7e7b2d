/*
 * Adds a credit card for a customer through the payment service with the user access token. It
 * returns the resulting container of card models. The body combines customer ID, device ID and the
 * card model with a flag marking the card for one-time use.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.AddCreditCardModel;
import com.gallania.android.app.models.CreditCardModel;

public class WawaCreditCardsAddRequest extends
        AppDefaultRetrofitSpiceRequest<CreditCardModel.Container, PaymentService> {
    private PaymentService.AddCreditCardInfo addCreditCardInfo = new PaymentService.AddCreditCardInfo();

    public WawaCreditCardsAddRequest(
            String customerID, String deviceID,
            AddCreditCardModel creditCard, boolean oneTimePay) {
        super(CreditCardModel.Container.class, PaymentService.class);
        addCreditCardInfo.customerID = customerID;
        addCreditCardInfo.deviceID = deviceID;
        addCreditCardInfo.creditCard = creditCard;
        // The oneTimePay argument is sent under the body's oneTimeCard field.
        addCreditCardInfo.oneTimeCard = oneTimePay;
    }

    @Override
    public CreditCardModel.Container loadDataFromNetwork() {
        return getService().addCustomerCreditCard(getAuthToken(),
                addCreditCardInfo);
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
