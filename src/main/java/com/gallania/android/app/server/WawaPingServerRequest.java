/*
 * Pings the mobile gateway without a user token, guest token or device id and returns the
 * gateway's ping response, so it depends on no login state.
 */
package com.gallania.android.app.server;

public class WawaPingServerRequest extends AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.PingResponse, WawaMobileGatewayService> {

    public WawaPingServerRequest() {
        super(WawaMobileGatewayService.PingResponse.class, WawaMobileGatewayService.class);
    }

    @Override
    public WawaMobileGatewayService.PingResponse loadDataFromNetwork() {
        WawaPingServerRequest.this.getClass().getCanonicalName();
        // The service result is returned as it comes, with no error handling here, so a failed
        // call propagates out of this method.
        return getService().ping();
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
