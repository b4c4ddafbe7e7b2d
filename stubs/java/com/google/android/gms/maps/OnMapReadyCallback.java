// Stand-in for Google Maps' OnMapReadyCallback (the real maps library can't be used here): receives the map once it exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
