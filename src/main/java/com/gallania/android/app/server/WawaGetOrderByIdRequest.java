/*
 * Fetches one order by id, for a given store and the current customer. The customer id is captured
 * from the app-wide state when the request is constructed, not when it runs.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.wawa_commons.wrappers.order.OrderWrapper;

public class WawaGetOrderByIdRequest extends AppDefaultRetrofitSpiceRequest<OrderWrapper,WawaMobileGatewayService> {
    public static final String TAG = WawaGetOrderByIdRequest.class.getCanonicalName();
    String orderId;
    String storeNumber;
    String customerId;

    public WawaGetOrderByIdRequest(String orderId, String storeNumber) {
        super(OrderWrapper.class, WawaMobileGatewayService.class);
        this.orderId = orderId;
        this.storeNumber = storeNumber;
        this.customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
    }

    @Override
    public OrderWrapper loadDataFromNetwork() {
        // A null store number or order id returns null without making a call. Otherwise the fixed
        // "1" is passed between the order id and the store number in the service's argument list.
        return storeNumber!=null && orderId!=null ? getService().getOrderById(getAuthToken(), customerId,orderId, "1",storeNumber) : null;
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
