/*
 * Result event fixed to WRITE_EXTERNAL_STORAGE. It carries the caller's request code and grant
 * result unchanged.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionResultStorage extends EventRequestPermissionResult {
    public EventRequestPermissionResultStorage(int requestCode, int grantResult) {
        super(requestCode, grantResult);
        permissionString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
