package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

/**
 * Posts a customer feedback object with the token it is given (the user's or the guest's) and
 * returns a StatusModel. No device id is needed.
 */
public class WawaCustomerFeedbackPost extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    WawaMobileGatewayService.CustomerFeedbackObject feedback;

    public WawaCustomerFeedbackPost(String tokenType, String accessToken,
                                    WawaMobileGatewayService.CustomerFeedbackObject feedback) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        setTokenType(tokenType);
        setAccessToken(accessToken);

        this.feedback = feedback;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        // Only the feedback object and the auth token go into this call.
        return getService()
                .sendFeedback(getAuthToken(), feedback);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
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
