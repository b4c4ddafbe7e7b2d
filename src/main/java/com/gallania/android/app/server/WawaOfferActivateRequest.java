/*
 * Sends an offer activation or status change for one of a customer's rewards to the mobile gateway
 * and returns the resulting offer status. A user access token is required; a guest token and a
 * device id are not.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.OfferStatusModel;

public class WawaOfferActivateRequest extends AppDefaultRetrofitSpiceRequest<OfferStatusModel, WawaMobileGatewayService> {
    private String rewardOfferId;
    private String customerId;
    private String rewardId;
    private String offerActivationTime;
    private String offerStatus;

    /**
     * Parameters come in the order customer, reward, reward offer, status, time. The two ids after
     * the customer are both plain strings, so the compiler cannot catch them being swapped.
     */
    public WawaOfferActivateRequest(String customerID, String rewardID, String rewardOfferID, String offerStatus, String offerActivationTime) {
        super(OfferStatusModel.class, WawaMobileGatewayService.class);
        this.rewardOfferId = rewardOfferID;
        this.customerId = customerID;
        this.rewardId = rewardID;
        this.offerStatus = offerStatus;
        this.offerActivationTime = offerActivationTime;
    }


    @Override
    public OfferStatusModel loadDataFromNetwork() {
        // The request body is assembled only when the request executes, from the values the
        // constructor captured.
        WawaMobileGatewayService.ActivateData activateData = new WawaMobileGatewayService.ActivateData();
        activateData.rewardID = rewardId;
        activateData.rewardOfferID = rewardOfferId;
        activateData.customerID = customerId;
        activateData.offerStatus = offerStatus;
        activateData.offerActivationTime = offerActivationTime;

        return getService().activateOffer(getAuthToken(), activateData);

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
