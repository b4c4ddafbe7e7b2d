/*
 * Fetches the current customer's orders, optionally filtered by status. The two constructors take
 * the customer id from different places in the app-wide state. The no-argument one uses
 * getUserId_2 and leaves the status null; the other uses the pf object's customerID.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.GetOrdersResponseModel;

    public class WawaGetOrderHistoryRequest extends AppDefaultRetrofitSpiceRequest<GetOrdersResponseModel,WawaMobileGatewayService> {
        public static final String TAG = WawaGetOrderHistoryRequest.class.getCanonicalName();
        String customerId;
        String orderStatus;

        public WawaGetOrderHistoryRequest() {
            super(GetOrdersResponseModel.class, WawaMobileGatewayService.class);
            this.customerId = AppInstanceStates.getAppInstanceStates().getUserId_2();
            this.orderStatus = null;
        }

        public WawaGetOrderHistoryRequest(String orderStatus) {
            super(GetOrdersResponseModel.class, WawaMobileGatewayService.class);
            this.orderStatus = orderStatus;
            this.customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
        }

        @Override
        public GetOrdersResponseModel loadDataFromNetwork() {
            // With no customer id this returns null instead of calling the service; the last
            // argument to getOrders is always false here.
            return customerId!=null ? getService().getOrders(getAuthToken(), customerId,orderStatus,false) : null;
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
