/*
 * Stand-in for Google Maps' BitmapDescriptor (not served by any registry here): it keeps the
 * marker's image so that a run can look at it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
