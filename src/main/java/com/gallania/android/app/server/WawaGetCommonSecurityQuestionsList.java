/*
 * Fetches the shared list of security questions from the gateway, passing the auth token and a
 * fixed "application/json" value. The constructor's mock argument is ignored: nothing from it is
 * stored or sent, so every instance makes the same call.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.SecurityQuestionModel;

public class WawaGetCommonSecurityQuestionsList extends AppDefaultRetrofitSpiceRequest<SecurityQuestionModel.ContainerForGetOperation, WawaMobileGatewayService> {

    public WawaGetCommonSecurityQuestionsList(String mock) {
        super(SecurityQuestionModel.ContainerForGetOperation.class, WawaMobileGatewayService.class);
    }

    @Override
    public SecurityQuestionModel.ContainerForGetOperation loadDataFromNetwork() {
        return getService().getCommonSecurityQuestions("application/json", getAuthToken());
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
