/*
 * Removes a gift card from a customer's account using the user token. The two ids are kept from
 * construction and passed to the service, and its status model is returned unchanged.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaGiftcardDeleteRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

  public WawaGiftcardDeleteRequest(String customerId, String giftcardId) {
      super(StatusModel.class, WawaMobileGatewayService.class);
      this.giftCardId = giftcardId;
      this.customerId = customerId;
  }

    private String giftCardId;
    private String customerId;

    @Override
  public StatusModel loadDataFromNetwork() {

    // The service takes the customer id first and then the card id, the reverse of the
    // constructor's parameter order.
    StatusModel status = getService().deleteGiftcard(getAuthToken(),
        this.customerId, this.giftCardId);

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
