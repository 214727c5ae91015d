/*
 * Result event fixed to WRITE_CALENDAR. permissionString is set after the base constructor stores
 * requestCode and grantResult.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionResultWriteCalendar extends EventRequestPermissionResult {
    public EventRequestPermissionResultWriteCalendar(int requestCode, int grantResult) {
        super(requestCode, grantResult);
        permissionString = Manifest.permission.WRITE_CALENDAR;
    }
}
