/*
 * Stand-in for Google Maps' Marker (not served by any registry here): a marker that its map keeps
 * until remove() is called.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> markers;

    /**
     * markers is the map's list, which this marker leaves on remove().
     */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.options = options;
        this.markers = markers;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        markers.remove(this);
    }
}
