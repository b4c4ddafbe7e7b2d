/*
 * Looks up a gift card's balance from its card id and PIN using the user token. Both values are
 * kept from construction and passed to the service as separate arguments, and its response is
 * returned as is.
 */
package com.gallania.android.app.server;

public class WawaGiftcardBalanceRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.CardBalanceResponse, WawaMobileGatewayService> {

    public WawaGiftcardBalanceRequest(String giftCardId, String pinCode) {

        super(WawaMobileGatewayService.CardBalanceResponse.class, WawaMobileGatewayService.class);

        this.pin = pinCode;
        this.giftCardId = giftCardId;
    }

    private String pin;
    private String giftCardId;

    @Override
  public WawaMobileGatewayService.CardBalanceResponse loadDataFromNetwork() {

    WawaMobileGatewayService.CardBalanceResponse response = getService().getGiftcardIDBalance(
        getAuthToken(),
        this.giftCardId,
        this.pin);

      return response;
  }

    @Override
    public boolean isUserAccessTokenRequired() {
        // Only the user token is flagged as needed; the guest token and device id are not.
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
