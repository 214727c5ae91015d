/*
 * Permission request event fixed to ACCESS_FINE_LOCATION. The base constructor leaves
 * permissionString unset, so it is assigned after super().
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionLocation extends EventRequestPermission {
    public EventRequestPermissionLocation(int requestCode, int explainTitleResource, int explainTextResource) {
        super(requestCode, explainTitleResource, explainTextResource);
        permissionString = Manifest.permission.ACCESS_FINE_LOCATION;
    }
}
