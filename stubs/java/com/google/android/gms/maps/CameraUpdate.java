// Stand-in for Google Maps' CameraUpdate (the real maps library can't be used here): a camera move, applied to the camera the map has.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width and height of the whole world at zoom 0, in dp. */
    private static final double WORLD_DP = 256.0;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    /**
     * A null target or zoom keeps the map's current one. With bounds, target and zoom come from
     * the bounds instead.
     */
    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition applyTo(CameraPosition current, View mapView) {
        if (bounds != null) {
            return new CameraPosition(bounds.getCenter(), fitZoom(current.zoom, mapView), current.tilt, current.bearing);
        }
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }

    /**
     * The largest zoom at which the bounds, less the padding on each side, fit in the map view.
     * Without a laid-out view there is no size to fit into, and the zoom stays as it is.
     */
    private float fitZoom(float currentZoom, View mapView) {
        if (mapView == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return currentZoom;
        }
        float density = mapView.getResources().getDisplayMetrics().density;
        double widthDp = Math.max(1, mapView.getWidth() - 2 * padding) / density;
        double heightDp = Math.max(1, mapView.getHeight() - 2 * padding) / density;

        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double lngFraction = lngSpan / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);

        double fit = MAX_ZOOM;
        if (lngFraction > 0) {
            fit = Math.min(fit, Math.log(widthDp / WORLD_DP / lngFraction) / Math.log(2));
        }
        if (latFraction > 0) {
            fit = Math.min(fit, Math.log(heightDp / WORLD_DP / latFraction) / Math.log(2));
        }
        return (float) Math.max(MIN_ZOOM, fit);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }
}
