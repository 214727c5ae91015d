/*
 * Result event fixed to CAMERA. It carries the caller's request code and grant result unchanged.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionResultCamera extends EventRequestPermissionResult {
    public EventRequestPermissionResultCamera(int requestCode, int grantResult) {
        super(requestCode, grantResult);
        permissionString = Manifest.permission.CAMERA;
    }
}
