/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (not served by any registry here).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
