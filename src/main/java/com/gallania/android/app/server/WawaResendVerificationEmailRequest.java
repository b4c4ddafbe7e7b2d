/*
 * Asks the gateway to resend the account verification email for a customer id and returns a
 * StatusModel. The id goes into a public ResendEmailRequestData object, which callers can still
 * change before the request runs. The call uses a guest access token, not a user token.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;

public class WawaResendVerificationEmailRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    public WawaMobileGatewayService.ResendEmailRequestData data = new WawaMobileGatewayService.ResendEmailRequestData();

    public WawaResendVerificationEmailRequest(String customerID) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        data.customerID = customerID;
    }

    @Override
    public StatusModel loadDataFromNetwork() {

        return getService().resendVerificationEmail(getAuthToken(), data);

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
