/*
 * Fetches the security question and challenge token for one username using the guest token. The
 * constructor puts the username into a request body, and loadDataFromNetwork sends that body
 * through the gateway service and returns the reply unchanged.
 */
package com.gallania.android.app.server;

/**
 * Get the security question and challenge
 * token for a given user
 */
public class WawaGetSecurityQandToken extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.WawaSecurityQuestionAndToken, WawaMobileGatewayService>{

    public WawaGetSecurityQandToken(String userName) {
        super(WawaMobileGatewayService.WawaSecurityQuestionAndToken.class, WawaMobileGatewayService.class);
        requestData.username = userName;
    }

    /**
     * Field initializers run after the superclass constructor but before the constructor body, so
     * this object already exists when the constructor stores the username in it.
     */
    private WawaMobileGatewayService.WawaSecQuestionsGetData requestData = new WawaMobileGatewayService.WawaSecQuestionsGetData();

    @Override
    public WawaMobileGatewayService.WawaSecurityQuestionAndToken loadDataFromNetwork() {
        WawaMobileGatewayService.WawaSecurityQuestionAndToken qandtoken = getService().getSecurityQeustionAndToken(
            getAuthToken(), requestData);

        return qandtoken;
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }
}
