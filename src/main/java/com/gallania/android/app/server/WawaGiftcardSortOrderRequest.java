/*
 * Sends a customer's new gift card ordering using the user token. The caller creates the request
 * for a customer id, calls addGiftcard once per card with its position, and only then runs it, so
 * the whole list goes in a single body.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

import java.util.ArrayList;

public class WawaGiftcardSortOrderRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

  public WawaGiftcardSortOrderRequest(String customerId) {
      super(StatusModel.class, WawaMobileGatewayService.class);
      this.sortOrderData.customerID = customerId;
      this.sortOrderData.giftCards = new ArrayList<>();
  }

  /**
   * It is initialized at declaration, which runs before the constructor body, so the constructor
   * can fill it directly.
   */
  private WawaMobileGatewayService.GiftcardSortOrderData sortOrderData = new WawaMobileGatewayService.GiftcardSortOrderData();

    public void addGiftcard(String giftCardID, int sort) {
        WawaMobileGatewayService.GiftcardSortOrderData.GiftCard giftCard = new WawaMobileGatewayService.GiftcardSortOrderData.GiftCard();
        giftCard.giftCardID = giftCardID;
        giftCard.sortOrder = sort;
        // Ids are not checked for duplicates, so adding the same card twice puts two entries in
        // the list.
        sortOrderData.giftCards.add(giftCard);
    }

  @Override
  public StatusModel loadDataFromNetwork() {
      // With zero or one card added, null is returned and no call is made; two or more cards pass
      // this check.
      if (this.sortOrderData.giftCards.size() <= 1) {
          return null;
      }

    StatusModel status = getService().setGiftcardSortOrder(getAuthToken(),
        this.sortOrderData);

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
