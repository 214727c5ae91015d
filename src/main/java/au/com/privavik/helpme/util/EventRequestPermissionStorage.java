/*
 * Permission request event fixed to WRITE_EXTERNAL_STORAGE. The request code and explanation
 * resource ids pass unchanged to the base class.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionStorage extends EventRequestPermission {
    public EventRequestPermissionStorage(int requestCode, int explainTitleResource, int explainTextResource) {
        super(requestCode, explainTitleResource, explainTextResource);
        permissionString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
