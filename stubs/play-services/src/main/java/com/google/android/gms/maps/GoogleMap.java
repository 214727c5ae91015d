/*
 * Stand-in for Google Maps' GoogleMap (not served by any registry here). It draws nothing: it
 * keeps the markers and the camera target that the app sets, so that a run can read them, and
 * reports when its view has been laid out.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean loaded;

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    void onLoaded() {
        loaded = true;
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }
}
