/*
 * Retrieves a customer's gift card list using the user token and returns the service's container
 * unchanged. The class also keeps static sample data: a JSON string, and a container holding one
 * sample card that a static initializer fills when the class is first loaded. These static fields
 * are shared by every instance and play no part in loadDataFromNetwork.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.GiftcardModel;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class WawaGiftcardsRetrieveRequest extends AppDefaultRetrofitSpiceRequest<GiftcardModel.Container, WawaMobileGatewayService> {

    public WawaGiftcardsRetrieveRequest(String customerId) {
        super(GiftcardModel.Container.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
    }

    public static final String GiftcardJson = "{\"giftCards\":[{\"giftCardID\":640,\"giftCardNumber\""
            + ":\"7777079201127614\",\"alias\":\"\",\"balance\":5.0000,\"asOfDateTime\":"
            + "\"2014-08-20T23:56:18+0000\",\"sortOrder\":1,\"fdcGiftCardID\":null,\"reloadRuleID\":"
            + "\"\",\"autoReload\":\"\",\"unknownField\":1,\"creditCardID\":\"\"},{\"giftCardID\":682,\"giftCardNumber\""
            + ":\"7777079201104586\",\"alias\":\"Test One\",\"balance\":5.0000,\"asOfDateTime\":"
            + "\"2014-08-20T22:16:22+0000\",\"sortOrder\":0,\"fdcGiftCardID\":null,\"reloadRuleID\":"
            + "\"\",\"autoReload\":\"\",\"creditCardID\":\"\"}],\"offerCount\":1,\"offers\":"
            + "[{\"rewardOfferID\":488}]}";

    private String customerId;

    public static GiftcardModel.Container giftcards = new GiftcardModel.Container();
    public static GiftcardModel sampleGiftcard = new GiftcardModel();
    private static int[] indices = {0, 1, 2, 3};
    static {
        initCards();
    }

    /**
     * Each call swaps in a new list, overwrites the fields of the same shared sampleGiftcard
     * object and adds it again. The container therefore ends with exactly one card however many
     * times this runs, and anything still holding the old list keeps its previous contents.
     */
    public static void initCards() {

        giftcards.giftCards = new ArrayList<>();

        giftcards.giftCards.clear();

        sampleGiftcard.giftCardID = "640";
        sampleGiftcard.giftCardNumber = "7777079201127614";
        sampleGiftcard.alias = "Santa's card";
        // The balance goes through a setter that takes text rather than being assigned as a
        // number.
        sampleGiftcard.setBalance("310000.53");
        // The as-of time is the current moment at each call to initCards, not a fixed value.
        sampleGiftcard.setAsOfDateTime1(new DateTime());
        sampleGiftcard.sortOrder = 0;
        sampleGiftcard.fdcGiftCardID = null;
        sampleGiftcard.reloadRuleID = "";
        sampleGiftcard.setAutoReload("true");
        sampleGiftcard.creditCardID = "";

        giftcards.giftCards.add(sampleGiftcard);
    }

    @Override
  public GiftcardModel.Container loadDataFromNetwork() {
      GiftcardModel.Container items = getService().getGiftcardList(
              getAuthToken(),
              this.customerId);

      return items;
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
