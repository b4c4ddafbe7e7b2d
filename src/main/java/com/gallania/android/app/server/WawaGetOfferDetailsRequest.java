/*
 * Fetches details for a list of reward offers that belong to one customer. The constructor stores
 * the customer id and the offer list. On each run, loadDataFromNetwork builds a new
 * OfferDetailsRequestData, copies both values into it and posts it with the auth token.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.GiftcardModel;

import java.util.ArrayList;

public class WawaGetOfferDetailsRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.OfferDetailsResponse,WawaMobileGatewayService> {

    private String customerId;
    private WawaMobileGatewayService.OfferDetailsRequestData offerRequestData;
    /**
     * The list passed in is held by reference, so any changes the caller makes before the request
     * runs show up in the body.
     */
    private ArrayList<GiftcardModel.OfferItem> rewardOfferIds;

    public WawaGetOfferDetailsRequest(String customerId, ArrayList<GiftcardModel.OfferItem> offerData) {
        super(WawaMobileGatewayService.OfferDetailsResponse.class, WawaMobileGatewayService.class);

        this.customerId = customerId;
        this.rewardOfferIds = offerData;
    }

    @Override
    public WawaMobileGatewayService.OfferDetailsResponse loadDataFromNetwork() {
        offerRequestData = new WawaMobileGatewayService.OfferDetailsRequestData();
        offerRequestData.customerID = customerId;
        offerRequestData.rewardOfferIDs = rewardOfferIds;

        return getService().getRewardOfferDetails(getAuthToken(), offerRequestData);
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
