/*
 * Spice service for the payment interface; its base URL is the application's payment base followed
 * by the payment API version.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.AppInstanceStates;

public class WawaMobilePaymentService extends RetrofitJacksonSpiceService {
    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(PaymentService.class);
    }

    /**
     * Static and null until getServerUrl first runs; each run overwrites it, and getUrl returns
     * whatever was stored last.
     */
    private static String cachedServerUrl = null;

    public static String getUrl() {
        return cachedServerUrl;
    }

    @Override
    public String getServerUrl() {
        AppInstanceStates app = (AppInstanceStates) getApplication();

        String url = app.getAuthPGUrlBase() + app.getPGAPIVersion();
        cachedServerUrl = url;
        return url;
    }
}
