/*
 * Submits a new order, held in an OrderWrapper, with the user access token and returns the
 * gateway's OrderCreateResponse. The wrapper reference is stored as given and serialized only when
 * the request executes, so later changes to it are what gets sent.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

public class WawaCreateOrderRequest extends
        AppDefaultRetrofitSpiceRequest<WawaMobileGatewayService.OrderCreateResponse, WawaMobileGatewayService> {
    OrderWrapper orderWrapper;
    public WawaCreateOrderRequest(OrderWrapper orderWrapper) {
        super(WawaMobileGatewayService.OrderCreateResponse.class, WawaMobileGatewayService.class);
        this.orderWrapper = orderWrapper;
    }

    @Override
    public WawaMobileGatewayService.OrderCreateResponse loadDataFromNetwork() {
        return getService().createOrder(getAuthToken(),orderWrapper);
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
