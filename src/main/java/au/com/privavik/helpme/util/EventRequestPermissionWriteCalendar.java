/*
 * A permission request event for writing the calendar, which differs from its base class only in
 * that it sets the permission string to WRITE_CALENDAR.
 */
package au.com.privavik.helpme.util;

import android.Manifest;

public class EventRequestPermissionWriteCalendar
    extends EventRequestPermission
{
    public EventRequestPermissionWriteCalendar(
        int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        super( requestCode, explainTitleResource, explainTextResource );

        this.permissionString = Manifest.permission.WRITE_CALENDAR;
    }
}
