/*
 * Asks the geocoding service for the location of a free-text address. sensor is not set by the
 * constructor, so it stays false unless assigned directly before the request runs.
 */
package com.gallania.android.app.server;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.gallania.android.app.models.GoogleGeocoderResponseModel;

public class GeocoderRequest extends RetrofitSpiceRequest<GoogleGeocoderResponseModel, GoogleGeocoderService>
{
    public String address;
    public boolean sensor;

    public GeocoderRequest(String address)
    {
        super(GoogleGeocoderResponseModel.class, GoogleGeocoderService.class);
        this.address = address;
    }

    @Override
    public GoogleGeocoderResponseModel loadDataFromNetwork()
    {
        GeocoderRequest.this.getClass().getCanonicalName();

        // Both fields go out as query parameters.
        return getService().getLocation(address, sensor);
    }
}
