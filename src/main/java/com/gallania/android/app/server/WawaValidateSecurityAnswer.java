/*
 * Checks a user's answer to a security question on the gateway and returns a StatusModel. The
 * qnToken and the answer are packed into one WawaValidateAnswerData at construction. They are sent
 * with a guest access token, since isUserAccessTokenRequired returns false and
 * isGuestAccessTokenRequired returns true.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaValidateSecurityAnswer extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    private WawaMobileGatewayService.WawaValidateAnswerData answerData = new WawaMobileGatewayService.WawaValidateAnswerData();

    public WawaValidateSecurityAnswer(String qnToken, String answer) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        answerData.qnToken = qnToken;
        answerData.answer = answer;
    }

    @Override
    public StatusModel loadDataFromNetwork() {

        return getService().validateAnswer(getAuthToken(), answerData);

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
