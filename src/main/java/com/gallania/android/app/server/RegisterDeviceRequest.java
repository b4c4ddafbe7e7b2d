/*
 * Registers the device with the gateway for push messages and returns the raw Response. The
 * constructor fills a DeviceInfo with the user string and push token, and setPushToken can replace
 * the token before execution. The call requires a guest access token, not a user token or device
 * ID.
 */
package com.gallania.android.app.server;

import retrofit.client.Response;

public class RegisterDeviceRequest extends AppDefaultRetrofitSpiceRequest<Response, WawaMobileGatewayService> {

    /**
     * One DeviceInfo per request; setPushToken changes it in place.
     */
    WawaMobileGatewayService.DeviceInfo deviceInfo = new WawaMobileGatewayService.DeviceInfo();

    public RegisterDeviceRequest(String user_string, String pushToken)
    {
        super(Response.class, WawaMobileGatewayService.class);
        deviceInfo.user_string = user_string;
        deviceInfo.pushToken = pushToken;
    }

    @Override
    public Response loadDataFromNetwork()
    {
        // The token from the base request goes with the device info.
        return getService().registerDevice(getAuthToken(), deviceInfo);
    }

    public void setPushToken(String pushToken)
    {
        deviceInfo.pushToken = pushToken;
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
