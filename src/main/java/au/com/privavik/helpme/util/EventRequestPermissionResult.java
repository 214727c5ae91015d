/*
 * Event carrying the outcome of a permission request: the requestCode of that request and its
 * grantResult. Subclasses set permissionString.
 */
package au.com.privavik.helpme.util;

public abstract class EventRequestPermissionResult extends EventBase {
    public String permissionString;
    public int requestCode;
    public int grantResult;

    public EventRequestPermissionResult(int requestCode, int grantResult) {
        this.requestCode = requestCode;
        this.grantResult = grantResult;
    }
}
