/*
 * Result event fixed to CALL_PHONE. The request code and grant result pass straight to the base
 * class.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionResultTelephone extends EventRequestPermissionResult {
    public EventRequestPermissionResultTelephone(int requestCode, int grantResult) {
        super(requestCode, grantResult);
        permissionString = Manifest.permission.CALL_PHONE;
    }
}
