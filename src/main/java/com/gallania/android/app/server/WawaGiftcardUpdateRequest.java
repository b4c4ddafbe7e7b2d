/*
 * Updates a gift card's details using the user token. It sends one update body and returns the
 * status object from the service. Either constructor sets the body, and loadDataFromNetwork only
 * forwards it.
 */
package com.gallania.android.app.server;

public class WawaGiftcardUpdateRequest
        extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.UpdateGiftcardStatus, WawaMobileGatewayService> {

    /**
     * Builds a body that carries only the card id, the customer id and the new alias.
     */
    public WawaGiftcardUpdateRequest(String customerID, String giftCardID, String alias) {
        super(WawaMobileGatewayService.UpdateGiftcardStatus.class, WawaMobileGatewayService.class);
        this.updateData = new WawaMobileGatewayService.UpdateGiftcardData();
        updateData.giftCardID = giftCardID;
        updateData.customerID = customerID;
        updateData.alias = alias;
    }


    /**
     * The caller's object becomes the body unchanged, so its own customer and card ids are what
     * get sent; the two id parameters are not applied to it.
     */
    public WawaGiftcardUpdateRequest(String customerID, String giftCardID, WawaMobileGatewayService.UpdateGiftcardData dataToUpdate) {
        super(WawaMobileGatewayService.UpdateGiftcardStatus.class, WawaMobileGatewayService.class);
        this.updateData = dataToUpdate;
    }

    private WawaMobileGatewayService.UpdateGiftcardData updateData;

  @Override
  public WawaMobileGatewayService.UpdateGiftcardStatus loadDataFromNetwork() {

    WawaMobileGatewayService.UpdateGiftcardStatus status = getService().updateGiftcard(getAuthToken(),
        this.updateData);

    return status;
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
