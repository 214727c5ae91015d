package au.com.privavik.helpme.util;

import android.content.pm.PackageManager;

public class EventRequestPermissionResultCancelled extends EventRequestPermissionResult {
    public EventRequestPermissionResultCancelled(int requestCode) {
        // permissionString stays null, which marks a cancel.
        super(requestCode, PackageManager.PERMISSION_DENIED);
    }
}
