/*
 * Updates a stored credit card's description and expiry through the payment service with the user
 * access token. It returns the updated container of card models. The constructor builds the nested
 * body: UpdateCreditCardInfo holds customer and device IDs plus a CreditCardInfo, which in turn
 * holds an Expiration.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.CreditCardModel;

public class WawaCreditCardsUpdateRequest extends
        AppDefaultRetrofitSpiceRequest<CreditCardModel.Container, PaymentService> {
    private PaymentService.UpdateCreditCardInfo updateCreditCardInfo = new PaymentService.UpdateCreditCardInfo();

    public WawaCreditCardsUpdateRequest(
            String customerID, String creditCardID, String deviceID,
            String description, String expirationMonth, String expirationYear) {
        super(CreditCardModel.Container.class, PaymentService.class);
        updateCreditCardInfo.customerID = customerID;
        updateCreditCardInfo.deviceID = deviceID;
        // The nested objects must be created before their fields are set; the body starts with
        // them unset.
        updateCreditCardInfo.creditCard = new PaymentService.UpdateCreditCardInfo.CreditCardInfo();
        updateCreditCardInfo.creditCard.id = creditCardID;
        updateCreditCardInfo.creditCard.description = description;
        updateCreditCardInfo.creditCard.expiration = new PaymentService.UpdateCreditCardInfo.Expiration();
        // Month and year are stored as the strings given, with no parsing or range check, so a
        // value such as "07" or "7" is sent exactly as passed.
        updateCreditCardInfo.creditCard.expiration.month = expirationMonth;
        updateCreditCardInfo.creditCard.expiration.year = expirationYear;
    }

    @Override
    public CreditCardModel.Container loadDataFromNetwork() {
        return getService().updateCustomerCreditCard(getAuthToken(),
                updateCreditCardInfo);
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
