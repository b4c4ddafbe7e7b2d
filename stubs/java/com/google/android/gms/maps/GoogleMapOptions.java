// Stand-in for Google Maps' GoogleMapOptions (the real maps library can't be used here): the camera a new map starts with.
package com.google.android.gms.maps;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions {

    private static final String KEY_LATITUDE = "MapOptions.camera.latitude";
    private static final String KEY_LONGITUDE = "MapOptions.camera.longitude";
    private static final String KEY_ZOOM = "MapOptions.camera.zoom";
    private static final String KEY_TILT = "MapOptions.camera.tilt";
    private static final String KEY_BEARING = "MapOptions.camera.bearing";

    private CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    /**
     * Fragment arguments holding these options, so a recreated fragment starts the same way.
     */
    Bundle toArguments() {
        Bundle arguments = new Bundle();
        if (camera != null) {
            arguments.putDouble(KEY_LATITUDE, camera.target.latitude);
            arguments.putDouble(KEY_LONGITUDE, camera.target.longitude);
            arguments.putFloat(KEY_ZOOM, camera.zoom);
            arguments.putFloat(KEY_TILT, camera.tilt);
            arguments.putFloat(KEY_BEARING, camera.bearing);
        }
        return arguments;
    }

    /**
     * The starting camera kept in fragment arguments, or null when none was given.
     */
    static CameraPosition cameraFrom(Bundle arguments) {
        if (arguments == null || !arguments.containsKey(KEY_LATITUDE)) {
            return null;
        }
        return new CameraPosition(
                new LatLng(arguments.getDouble(KEY_LATITUDE), arguments.getDouble(KEY_LONGITUDE)),
                arguments.getFloat(KEY_ZOOM), arguments.getFloat(KEY_TILT), arguments.getFloat(KEY_BEARING));
    }
}
