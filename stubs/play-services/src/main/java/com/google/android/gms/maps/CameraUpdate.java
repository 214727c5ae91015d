/*
 * Stand-in for Google Maps' CameraUpdate (not served by any registry here): where the camera goes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
