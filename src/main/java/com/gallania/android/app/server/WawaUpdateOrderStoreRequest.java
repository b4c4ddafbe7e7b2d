/*
 * Moves an order to a different store on the gateway and returns a StatusModel. The constructor
 * builds a fresh OrderWrapper holding only the new store number and the given order's customer id
 * and order id; the given order itself is left untouched. loadDataFromNetwork sends that wrapper
 * with a user access token.
 */
package com.gallania.android.app.server;

import android.support.annotation.NonNull;

import com.gallania.android.app.models.StatusModel;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

public class WawaUpdateOrderStoreRequest extends AppDefaultRetrofitSpiceRequest<StatusModel, WawaMobileGatewayService> {

    String storeNumber;
    OrderWrapper orderWrapper;

    public WawaUpdateOrderStoreRequest(@NonNull OrderWrapper order, @NonNull String storeNumber) {
        super(StatusModel.class, WawaMobileGatewayService.class);
        this.storeNumber = storeNumber;

        //only need minimal information for this operation
        orderWrapper = new OrderWrapper();
        // The ids are copied at construction, so later changes to the passed order are not seen by
        // this request.
        orderWrapper.setStoreNumber(storeNumber);
        orderWrapper.setCustomerId(order.getCustomerId());
        orderWrapper.setOrderId(order.getOrderId());
    }

    @Override
    public StatusModel loadDataFromNetwork() {
        return getService().updateOrderStore(getAuthToken(), orderWrapper);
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
