/*
 * Loads the common list of security questions from the gateway into a ContainerForGetOperation. It
 * needs no input and calls with a guest access token rather than a user token, passing
 * application/json as the first argument of getCommonSecurityQuestions.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.SecurityQuestionModel;

public class WawaSecurityQuestionsRequest extends AppDefaultRetrofitSpiceRequest<SecurityQuestionModel.ContainerForGetOperation, WawaMobileGatewayService> {

    public WawaSecurityQuestionsRequest() {
        super(SecurityQuestionModel.ContainerForGetOperation.class, WawaMobileGatewayService.class);
    }

    @Override
    public SecurityQuestionModel.ContainerForGetOperation loadDataFromNetwork() {
        return getService().getCommonSecurityQuestions("application/json", getAuthToken());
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
