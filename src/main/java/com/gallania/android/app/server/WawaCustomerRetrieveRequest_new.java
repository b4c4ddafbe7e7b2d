/*
 * Fetches a customer account with the user token, keyed only by the customer id. No device id is
 * needed.
 */
package com.gallania.android.app.server;

public class WawaCustomerRetrieveRequest_new extends
        AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.GetCustomerAccountResp_new, WawaMobileGatewayService> {

    private String customerId;

    public WawaCustomerRetrieveRequest_new(String customerToken, String accptToken,
                                       String customerId) {
        super(WawaMobileGatewayService.GetCustomerAccountResp_new.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
    }

    @Override
    public WawaMobileGatewayService.GetCustomerAccountResp_new loadDataFromNetwork() {
        // The token comes from getAuthToken() at execution time. The customer id is forwarded
        // unchanged, even when it is null.
        return getService().getCustomerAccount_new(getAuthToken(), customerId);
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
