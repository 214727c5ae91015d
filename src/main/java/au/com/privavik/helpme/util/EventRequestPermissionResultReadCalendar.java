/*
 * Result event fixed to READ_CALENDAR. permissionString is set after the base constructor stores
 * requestCode and grantResult.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionResultReadCalendar extends EventRequestPermissionResult {
    public EventRequestPermissionResultReadCalendar(int requestCode, int grantResult) {
        super(requestCode, grantResult);
        permissionString = Manifest.permission.READ_CALENDAR;
    }
}
