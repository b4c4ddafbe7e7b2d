/*
 * Fetches the options of one offer. It sends the offer group id and offer code given at
 * construction, in that order, together with the auth token. The result is returned exactly as the
 * gateway gives it, and a user access token is required.
 */
package com.gallania.android.app.server;

public class WawaGetOfferOptionsRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.OfferOptionsResponse,WawaMobileGatewayService> {
    private String offerGroupId;
    private String offerCode;

    public WawaGetOfferOptionsRequest(String offerGroupId,String offerCode) {
        super(WawaMobileGatewayService.OfferOptionsResponse.class, WawaMobileGatewayService.class);
        this.offerCode = offerCode;
        this.offerGroupId = offerGroupId;
    }

    @Override
    public WawaMobileGatewayService.OfferOptionsResponse loadDataFromNetwork() {
        return getService().getOfferOptions(getAuthToken(),offerGroupId,offerCode);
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
