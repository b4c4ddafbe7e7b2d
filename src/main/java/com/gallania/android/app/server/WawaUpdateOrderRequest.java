/*
 * Sends an updated order to the gateway and returns a StatusModel. The editable flag chosen at
 * construction decides the endpoint: true calls updateOrder and false calls updateSubmittedOrder.
 * Both calls get the same OrderWrapper and a user access token.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

public class WawaUpdateOrderRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    OrderWrapper orderWrapper;
    boolean editable = false;

    public WawaUpdateOrderRequest(OrderWrapper orderWrapper, boolean editable) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        // The wrapper is kept by reference, so any changes made to it before the request runs are
        // what gets sent.
        this.orderWrapper = orderWrapper;
        this.editable = editable;
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return editable ? getService().updateOrder(getAuthToken(), orderWrapper) : getService().updateSubmittedOrder(getAuthToken(), orderWrapper);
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
