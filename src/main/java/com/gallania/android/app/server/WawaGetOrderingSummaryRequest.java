/*
 * Fetches the ordering summary for a customer. That is either the customer passed in, or, with the
 * no-argument constructor, the current customer from the app-wide state, read at construction.
 * This request needs a device id, which is sent as a string.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.GetOrderingSummaryResponse;

public class WawaGetOrderingSummaryRequest extends AppDefaultRetrofitSpiceRequest<GetOrderingSummaryResponse,WawaMobileGatewayService> {
    public static final String TAG = WawaGetOrderingSummaryRequest.class.getCanonicalName();
    String customerId;


    public WawaGetOrderingSummaryRequest() {
        super(GetOrderingSummaryResponse.class, WawaMobileGatewayService.class);
        this.customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
    }

    public WawaGetOrderingSummaryRequest(String customerId) {
        super(GetOrderingSummaryResponse.class, WawaMobileGatewayService.class);
        this.customerId = customerId;
    }

    @Override
    public GetOrderingSummaryResponse loadDataFromNetwork() {
        // A null customer id returns null without making a call; otherwise the same id fills two
        // separate arguments of getOrderingSummary.
        return customerId!=null ? getService().getOrderingSummary(getAuthToken(), String.valueOf(getDeviceId()),customerId,customerId) : null;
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
        return true;
    }
}
