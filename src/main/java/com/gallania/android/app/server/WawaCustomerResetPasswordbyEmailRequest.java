/*
 * Asks the server to reset a password by e-mail for the given user name, and parses the reply into
 * the same type as the request body. A single constructor flag picks the credential: true asks for
 * a user token and false asks for a guest token, so exactly one of the two is requested.
 */
package com.gallania.android.app.server;

public class WawaCustomerResetPasswordbyEmailRequest extends
        AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.WawaResetPasswordbyEmailRequest, WawaMobileGatewayService> {

    private WawaMobileGatewayService.WawaResetPasswordbyEmailRequest
            resetPasswordData = new WawaMobileGatewayService.WawaResetPasswordbyEmailRequest();

    private boolean userTokenRequired;
    public WawaCustomerResetPasswordbyEmailRequest(String username, boolean isUserAccessTokenRequired) {
        super(WawaMobileGatewayService.WawaResetPasswordbyEmailRequest.class, WawaMobileGatewayService.class);
        this.resetPasswordData.username = username;
        // The flag is fixed for the life of the request.
        userTokenRequired = isUserAccessTokenRequired;
    }


    @Override
    public WawaMobileGatewayService.WawaResetPasswordbyEmailRequest loadDataFromNetwork() {
        return getService().CustomerAccountResetPassword(getAuthToken(), resetPasswordData);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return userTokenRequired;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        // This is always the opposite of isUserAccessTokenRequired(), so a flag of false yields
        // true here.
        return !userTokenRequired;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }
}
