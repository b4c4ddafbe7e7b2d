/*
 * Spice service that registers the geocoder interface when created and takes its base URL from a
 * string resource.
 */
package com.gallania.android.app.server;

public class GeocoderService extends RetrofitJacksonSpiceService
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        addRetrofitInterface(GoogleGeocoderService.class);
    }

    @Override
    protected String getServerUrl() {
        // Retrofit resolves the interface's relative path against this URL.
        return getString(com.gallania.android.app.R.string.geocoder_server_url);
    }
}
