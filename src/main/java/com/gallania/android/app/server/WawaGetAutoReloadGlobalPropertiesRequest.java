/*
 * Fetches the global auto-reload properties from PaymentService, sending nothing but the auth
 * token. The request flags mark it as needing a user access token, but neither a guest token nor a
 * device id.
 */
package com.gallania.android.app.server;

public class WawaGetAutoReloadGlobalPropertiesRequest extends AppDefaultRetrofitSpiceRequest<PaymentService.AutoReloadPropertiesResponse, PaymentService> {
    public WawaGetAutoReloadGlobalPropertiesRequest() {
        super(PaymentService.AutoReloadPropertiesResponse.class, PaymentService.class);
    }

    @Override
    public PaymentService.AutoReloadPropertiesResponse loadDataFromNetwork() {

        return getService().getAutoReloadGlobalProperties(getAuthToken());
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
