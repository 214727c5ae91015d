/*
 * Result event fixed to ACCESS_FINE_LOCATION. The request code and grant result pass straight to
 * the base class.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionResultLocation extends EventRequestPermissionResult {
    public EventRequestPermissionResultLocation(int requestCode, int grantResult) {
        super(requestCode, grantResult);
        permissionString = Manifest.permission.ACCESS_FINE_LOCATION;
    }
}
