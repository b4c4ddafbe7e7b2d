/*
 * Fetches the authentication status of one account with the user token, sending the account id
 * from the constructor together with the device id as a decimal string.
 */
package com.gallania.android.app.server;

public class WawaCustomerAuthStatusGetRequest extends
        AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.AuthStatusResp, WawaMobileGatewayService> {
    private String accountId;

    public WawaCustomerAuthStatusGetRequest(String accountId) {
        super(WawaMobileGatewayService.AuthStatusResp.class, WawaMobileGatewayService.class);
        this.accountId = accountId;
    }


    @Override
    public WawaMobileGatewayService.AuthStatusResp loadDataFromNetwork() {
        // getDeviceId() is read when the request runs, so it reflects the id set on the request
        // before execution, converted with String.valueOf.
        return getService().getAccountAuthStatus(getAuthToken(), accountId, String.valueOf(getDeviceId()));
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
        return true;
    }
}
