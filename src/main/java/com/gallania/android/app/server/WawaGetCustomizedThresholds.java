/*
 * Fetches customer-specific threshold values for one key. The key is fixed at construction, but
 * the customer id comes from the app-wide state's pf object.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.Thresholds;

public class WawaGetCustomizedThresholds extends AppDefaultRetrofitSpiceRequest<Thresholds,WawaMobileGatewayService> {
    String thresholdKey;

    public WawaGetCustomizedThresholds(String thresholdKey) {
        super(Thresholds.class, WawaMobileGatewayService.class);
        this.thresholdKey = thresholdKey;
    }

    @Override
    public Thresholds loadDataFromNetwork() {
        // Read when the request runs, not when it is built, so it reflects whichever customer is
        // current then; that state must hold a customer by this point.
        String customerID = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
        return getService().getCustomizedThresholds(getAuthToken(), customerID,thresholdKey);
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
