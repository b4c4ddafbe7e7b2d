// Stand-in for Google Maps' BitmapDescriptor (the real maps library can't be used here): names a marker image, here the default pin in one hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /** Hue of the default pin, in [0, 360). */
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
