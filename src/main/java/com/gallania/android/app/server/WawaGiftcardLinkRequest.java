/*
 * Links a gift card to a customer using the user token. It sends one link body through the service
 * and returns the status it gets back.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaGiftcardLinkRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

  /**
   * The given data object becomes the body unchanged; the customerId and cardId arguments are not
   * copied into it.
   */
  public WawaGiftcardLinkRequest(String customerId, String cardId, WawaMobileGatewayService.LinkGiftcardData data) {
      super(StatusModel.class, WawaMobileGatewayService.class);
      this.linkData = data;
  }

  public WawaGiftcardLinkRequest(String customerId, String cardId, String aliasName, int sort) {
      super(StatusModel.class, WawaMobileGatewayService.class);
      this.linkData = new WawaMobileGatewayService.LinkGiftcardData();
      this.linkData.customerID = customerId;
      this.linkData.giftCardID = cardId;
      this.linkData.alias = aliasName;
      // The body carries the sort position as text, so a sort of 2 is sent as "2".
      this.linkData.sortOrder = String.valueOf(sort);
  }

  private WawaMobileGatewayService.LinkGiftcardData linkData;

  @Override
  public StatusModel loadDataFromNetwork() {

    StatusModel status = getService().linkGiftcard(getAuthToken(), this.linkData);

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
