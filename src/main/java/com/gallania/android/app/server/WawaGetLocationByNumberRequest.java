/*
 * Fetches a store location by its store number, using a guest access token rather than a user one.
 */
package com.gallania.android.app.server;

import android.text.TextUtils;

import com.gallania.android.app.models.LocationModel;

public class WawaGetLocationByNumberRequest extends AppDefaultRetrofitSpiceRequest<LocationModel, WawaMobileGatewayService> {
    String storeNumber;

    public WawaGetLocationByNumberRequest(String storeNumber) {
        super(LocationModel.class, WawaMobileGatewayService.class);
        this.storeNumber = storeNumber;
    }

    @Override
    public boolean isUserAccessTokenRequired() {
        return false;
    }

    @Override
    public boolean isGuestAccessTokenRequired() {
        return true;
    }

    @Override
    public boolean isDeviceIdRequired() {
        return false;
    }

    @Override
    public LocationModel loadDataFromNetwork() {
        // A null or empty store number skips the network call and returns null, so callers must
        // handle a null result.
        if (!TextUtils.isEmpty(storeNumber)) {
            return getService().getLocationByStoreNumber(getAuthToken(), storeNumber);
        } else {
            return null;
        }
    }
}
