/*
 * Looks up a gift card by its printed number and PIN for a customer, using the user token, and
 * returns the matching card model.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.GiftcardModel;

public class WawaGiftcardNumberLookupRequest extends AppDefaultRetrofitSpiceRequest<GiftcardModel, WawaMobileGatewayService> {

    public WawaGiftcardNumberLookupRequest(String customerId, String cardNumber, String pinCode) {
        super(GiftcardModel.class, WawaMobileGatewayService.class);
        this.giftCardNumber = cardNumber;
        this.pin = pinCode;
        this.customerId = customerId;
    }

    private String giftCardNumber;
    private String pin;
    private String customerId;

  @Override
  public GiftcardModel loadDataFromNetwork() {
    // The body is built fresh on each run from the three fields. It carries the customer id, PIN
    // and card number together, whereas WawaGiftcardBalanceRequest passes its values as separate
    // arguments.
    WawaMobileGatewayService.GiftCardBalanceRequest balanceRequest = new WawaMobileGatewayService.GiftCardBalanceRequest();

    balanceRequest.customerID = this.customerId;
    balanceRequest.pin = this.pin;
    balanceRequest.giftCardNumber = this.giftCardNumber;

    return getService().getGiftcardNumBalance(
            getAuthToken(), balanceRequest);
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
