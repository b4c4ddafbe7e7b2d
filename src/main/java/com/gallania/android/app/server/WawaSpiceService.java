/*
 * Spice service that registers the mobile gateway Retrofit interface on creation and builds its
 * server URL from the application's auth base URL and gateway API version.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class WawaSpiceService extends RetrofitJacksonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(WawaMobileGatewayService.class);
    }

    @Override
    protected String getServerUrl() {
        // The cast throws ClassCastException unless the app's Application is an AppInstanceStates.
        // The two URL parts are joined with no separator added.
        AppInstanceStates app = (AppInstanceStates) getApplication();
        String url = app.getAuthUrlBase() + app.getMGAPIVersion();
        return url;
    }

}
