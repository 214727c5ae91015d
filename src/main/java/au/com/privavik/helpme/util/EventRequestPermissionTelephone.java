/*
 * Permission request event fixed to CALL_PHONE. permissionString is set after super(), which
 * stores the request code and explanation resources.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionTelephone extends EventRequestPermission {
    public EventRequestPermissionTelephone(int requestCode, int explainTitleResource, int explainTextResource) {
        super(requestCode, explainTitleResource, explainTextResource);
        permissionString = Manifest.permission.CALL_PHONE;
    }
}
