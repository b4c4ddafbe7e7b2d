/*
 * Declares the single GET call to the geocode JSON endpoint, sending the address and sensor flag
 * as query parameters.
 */
package com.gallania.android.app.server;

import com.gallania.android.app.models.GoogleGeocoderResponseModel;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GoogleGeocoderService
{
    @GET( "/maps/api/geocode/json" )
    GoogleGeocoderResponseModel getLocation (@Query( value="address" ) String locationName, @Query( value="sensor" ) boolean sensor);
}
