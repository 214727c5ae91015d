/*
 * Permission request event fixed to CAMERA. The request code and explanation resources pass
 * straight to the base class.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionCamera extends EventRequestPermission {
    public EventRequestPermissionCamera(int requestCode, int explainTitleResource, int explainTextResource) {
        super(requestCode, explainTitleResource, explainTextResource);
        permissionString = Manifest.permission.CAMERA;
    }
}
