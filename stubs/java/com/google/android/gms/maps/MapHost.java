// Part of the stand-in for Google Maps (the real maps library can't be used here): what MapFragment and SupportMapFragment share, the map view, the map and the callbacks waiting for it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

final class MapHost {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    /**
     * Makes the fragment's view and the map in it, looking where the fragment arguments say, and
     * hands the map to every callback waiting for it.
     */
    View createView(Context context, Bundle arguments) {
        FrameLayout view = new FrameLayout(context);
        CameraPosition camera = GoogleMapOptions.cameraFrom(arguments);
        if (camera == null) {
            camera = new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);
        }
        map = new GoogleMap(view, camera);
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return view;
    }

    /**
     * The callback gets the map on the main thread, on a later turn, once the fragment has made
     * its view.
     */
    void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
