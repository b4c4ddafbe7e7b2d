/*
 * Registers this device with the gateway using the guest access token. It sends the user string,
 * push token and device ID in one DeviceInfo body and returns the raw HTTP Response.
 */
package com.gallania.android.app.server;

import retrofit.client.Response;

public class UpdateDeviceRequest extends
        AppDefaultRetrofitSpiceRequest<Response, WawaMobileGatewayService> {
    /**
     * Filled once in the constructor and sent unchanged on every execution.
     */
    WawaMobileGatewayService.DeviceInfo deviceInfo = new WawaMobileGatewayService.DeviceInfo();
    public UpdateDeviceRequest(String user_string, String pushToken, String deviceID) {
        super(Response.class, WawaMobileGatewayService.class);
        deviceInfo.deviceID = deviceID;
        deviceInfo.user_string = user_string;
        deviceInfo.pushToken = pushToken;
    }

    @Override
    public Response loadDataFromNetwork() {
        return getService().updateDevice(getAuthToken(),deviceInfo);
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        // Guest-only, so on a 401 or 403 the service's failure notifier flags only the guest token
        // as denied.
        return true;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }
}
