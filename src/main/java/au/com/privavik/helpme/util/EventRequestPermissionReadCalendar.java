/*
 * Permission request event fixed to READ_CALENDAR. The caller's request code and explanation
 * resources are stored by the base class.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionReadCalendar extends EventRequestPermission {
    public EventRequestPermissionReadCalendar(int requestCode, int explainTitleResource, int explainTextResource) {
        super(requestCode, explainTitleResource, explainTextResource);
        permissionString = Manifest.permission.READ_CALENDAR;
    }
}
