package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

/**
 * Posts a customer feedback object with a user token and returns a StatusModel. No device id is
 * needed.
 */
public class WawaCustomerFeedbackPost extends
        AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    WawaMobileGatewayService.CustomerFeedbackObject feedback;

    public WawaCustomerFeedbackPost(String customerId, String userName,
                                    WawaMobileGatewayService.CustomerFeedbackObject feedback) {
        super(StatusModel.class, WawaMobileGatewayService.class);

        this.feedback = feedback;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        getClass().getCanonicalName();
        // Only the feedback object and the auth token go into this call.
        return getService()
                .sendFeedback(getAuthToken(), feedback);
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
