/*
 * Spice service for the mobile gateway: it registers the gateway's Retrofit interface on creation
 * and builds the base URL from application state.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class WawaMGOrderingService extends RetrofitJacksonSpiceService {
    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(WawaMobileGatewayService.class);
    }

    @Override
    protected String getServerUrl() {
        AppInstanceStates app = (AppInstanceStates) getApplication();

        // Plain concatenation of the base and the API version, with no separator inserted between
        // them.
        String url = app.getAuthUrlBase() + app.getMGAPIVersion();
        return url;
    }
}
