/*
 * Builds map marker options at a given position; the current-location marker gets a violet default
 * pin, while other markers keep the default icon.
 */
package com.gallania.android.app.utils;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapUtil
{
    public static MarkerOptions getMarker(boolean isCurrentLocation, LatLng latLng)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        if(isCurrentLocation)
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
        return markerOptions;
    }
}
