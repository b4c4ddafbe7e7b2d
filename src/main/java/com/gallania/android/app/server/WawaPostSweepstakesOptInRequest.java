/*
 * Opts the signed-in customer in or out of one sweepstakes through the mobile gateway and returns
 * the raw response as a String.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.PostSweepstakesOptInModel;

public class WawaPostSweepstakesOptInRequest extends AppDefaultRetrofitSpiceRequest<String, WawaMobileGatewayService> {
   PostSweepstakesOptInModel optInModel;
    String customerId;
    public WawaPostSweepstakesOptInRequest(long sweepstakesID, boolean optIn) {
        super(String.class, WawaMobileGatewayService.class);
        this.optInModel = new PostSweepstakesOptInModel(sweepstakesID, optIn);
        // The customer id is read once, at construction, from the app's shared state, so a later
        // change there is not seen. A null profile object throws NullPointerException here.
        customerId = AppInstanceStates.getAppInstanceStates().getPfObject().customerID;
    }


    @Override
    public String loadDataFromNetwork() {
        return getService().optInSweepstakes(getAuthToken(), customerId, optInModel);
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
