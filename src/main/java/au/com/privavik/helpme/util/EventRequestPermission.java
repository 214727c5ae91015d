/*
 * Event asking for one runtime permission. Each subclass sets permissionString in its constructor,
 * while the caller supplies requestCode and the resource ids for an explanation title and text.
 */
package au.com.privavik.helpme.util;

public abstract class EventRequestPermission extends EventBase {
    public String permissionString;
    public int requestCode;
    public int explainTitleResource;
    public int explainTextResource;

    public EventRequestPermission(int requestCode, int explainTitleResource, int explainTextResource) {
        this.requestCode = requestCode;
        this.explainTitleResource = explainTitleResource;
        this.explainTextResource = explainTextResource;
    }
}
