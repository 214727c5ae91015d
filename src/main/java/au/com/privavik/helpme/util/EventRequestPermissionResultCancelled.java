package au.com.privavik.helpme.util;

public class EventRequestPermissionResultCancelled extends EventRequestPermissionResult {
    public EventRequestPermissionResultCancelled(int requestCode) {
        // -1 equals PERMISSION_DENIED. permissionString stays null, which marks a cancel.
        super(requestCode, -1);
    }
}
