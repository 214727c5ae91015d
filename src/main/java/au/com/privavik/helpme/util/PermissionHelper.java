/*
 * Queues runtime permission requests as sticky EventBus events, issues them later against an
 * Activity or Fragment, and reports each outcome back as a result event. A caller posts a request
 * with a requestPermission method. The screen then calls checkPermissionRequestEvent or
 * handleRequestPermissionEvent, which runs requestPermission and removes the sticky event, and it
 * passes the system callback on to handleRequestPermissionResult. A counter for each permission in
 * a private SharedPreferences file tracks prompts: 0 means not yet asked or granted, a positive
 * value counts prompts, and -1 marks that the user chose never to be asked. init must run before
 * any method that touches preferences, strings or permission state, because they all use the
 * stored context.
 */
package au.com.privavik.helpme.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import au.com.privavik.helpme.framework.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class PermissionHelper
{
    private static final String TAG = "PermissionHelper";

    /**
     * Set by init and used for preferences, string lookups, permission checks and starting the
     * settings screen; it stays null until init runs.
     */
    private Context context;

    /**
     * Holder idiom: the JVM initialises INSTANCE only when getInstance first touches this class,
     * and class initialisation is thread-safe, so one shared instance is created lazily.
     */
    private static class SingletonHolder
    {
        private static final PermissionHelper INSTANCE = new PermissionHelper();
    }

    public static PermissionHelper getInstance()
    {
        return PermissionHelper.SingletonHolder.INSTANCE;
    }

    /**
     * Opens the system details screen for this app, where a user who chose never to be asked can
     * still grant permissions by hand.
     */
    public void gotoAppSettings()
    {
        try {
            Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts( "package", context.getPackageName(), null )
            );
            // NEW_TASK is required because the stored context may not be an Activity, and
            // startActivity from a non-Activity context throws without it.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity( intent );
        }
        catch( Exception ex ) {
            // Any failure, such as no activity handling the intent, is only printed, and the
            // caller gets no signal.
            ex.printStackTrace();
        }
    }

    private SharedPreferences getPermissionPreferences()
    {
        // All ask counters share one private file named after the package plus ".permission",
        // keyed by the permission string itself.
        return context.getSharedPreferences(
            context.getPackageName() + ".permission",
            Context.MODE_PRIVATE
        );
    }

    private int getAskCountForPermission( final String permission )
    {
        SharedPreferences preferences = getPermissionPreferences();
        return preferences.getInt( permission, 0 );
    }

    private int increaseAskCountForPermission( final String permission )
    {
        SharedPreferences preferences = getPermissionPreferences();
        // apply writes to disk asynchronously but updates the in-memory values at once, so the
        // read on the next line already sees the new count, for example 1 after a first prompt.
        preferences.edit().putInt( permission, preferences.getInt( permission, 0 ) + 1 ).apply();
        return preferences.getInt( permission, 0 );
    }

    private void clearAskCountForPermission( final String permission )
    {
        SharedPreferences preferences = getPermissionPreferences();
        preferences.edit().putInt( permission, 0 ).apply();
    }

    private void setNeverAskPermission( final String permission )
    {
        SharedPreferences preferences = getPermissionPreferences();
        // -1 cannot be reached by counting up from 0, so it stays distinct from any prompt count.
        preferences.edit().putInt( permission, -1 ).apply();
    }

    private boolean isNeverAskPermission( final String permission )
    {
        SharedPreferences preferences = getPermissionPreferences();
        return preferences.getInt( permission, 0 ) == -1;
    }

    /**
     * Rationale is true after the user has denied once without choosing never ask, and false both
     * before the first prompt and after never ask, which is why requestPermission needs the
     * counter to tell those two cases apart.
     */
    private boolean shouldShowRationale( Activity activity, String permission )
    {
        return ActivityCompat.shouldShowRequestPermissionRationale( activity, permission );
    }

    private boolean shouldShowRationale( Fragment fragment, String permission )
    {
        return fragment.shouldShowRequestPermissionRationale( permission );
    }

    /**
     * With rationale, this shows an explanation dialog that can't be cancelled, and only inside
     * its callback counts the prompt and asks the system. Without rationale, a count of zero means
     * a first prompt and any other count means never ask, and the system is asked in either case.
     * Trace: count 0 becomes 1 and the system prompts; a denial makes rationale true next time, so
     * the dialog shows and the count becomes 2; if never ask is then chosen, rationale is false
     * with count 2, so -1 is stored.
     */
    private void requestPermission(
        final Activity activity,
        final String permission,
        final int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        if( shouldShowRationale( activity, permission ) ) {
            LogUtil.logDebug( TAG, "shouldShowRationale true" );
            AlertDialogHelper.showAlertAndThenNotCancelable( activity,
                context.getString( explainTitleResource ),
                context.getString( explainTextResource ),
                new AlertDialogHelper.AndThen() {
                    @Override
                    public void doThis( Object result ) {
                        increaseAskCountForPermission( permission );
                        ActivityCompat.requestPermissions( activity,
                            new String[]{ permission }, requestCode );
                        return;
                    }
                }
            );
        }
        else {
            LogUtil.logDebug( TAG, "shouldShowRationale false" );
            if( getAskCountForPermission( permission ) == 0 ) {
                LogUtil.logDebug( TAG, "first asking" );
                // Ask for permission for the first time
                increaseAskCountForPermission( permission );
            }
            else {
                // *** Checked never ask
                LogUtil.logDebug( TAG, "user checked never ask last time" );
                // A nonzero count without rationale can only follow an earlier prompt, so it is
                // read as never ask; the request still goes out, and the system then denies it
                // without showing a prompt.
                setNeverAskPermission( permission );
            }

            // Issued on both branches so that the screen still receives onRequestPermissionsResult
            // and a result event follows.
            ActivityCompat.requestPermissions( activity, new String[]{ permission }, requestCode );
        }
    }

    /**
     * Same flow as the Activity version, but the request goes through the Fragment so the system
     * result reaches that Fragment's callback; the dialog uses the Fragment's host Activity, so
     * the Fragment must be attached.
     */
    private void requestPermission(
        final Fragment fragment,
        final String permission,
        final int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        if( shouldShowRationale( fragment, permission ) ) {
            LogUtil.logDebug( TAG, "shouldShowRationale true" );
            AlertDialogHelper.showAlertAndThenNotCancelable( fragment.getActivity(),
                context.getString( explainTitleResource ),
                context.getString( explainTextResource ),
                new AlertDialogHelper.AndThen() {
                    @Override
                    public void doThis( Object result ) {
                        increaseAskCountForPermission( permission );
                        fragment.requestPermissions( new String[]{ permission }, requestCode );
                        return;
                    }
                }
            );
        }
        else {
            LogUtil.logDebug( TAG, "shouldShowRationale false" );
            if( getAskCountForPermission( permission ) == 0 ) {
                LogUtil.logDebug( TAG, "first asking" );
                // Ask for permission for the first time
                increaseAskCountForPermission( permission );
            }
            else {
                // *** Checked never ask
                LogUtil.logDebug( TAG, "user checked never ask last time" );
                setNeverAskPermission( permission );
            }

            fragment.requestPermissions( new String[]{ permission }, requestCode );
        }
    }

    public void init( Context context )
    {
        // The singleton holds whatever Context is passed here for as long as the process lives,
        // and a later call replaces it.
        this.context = context;
    }

    /**
     * A grant resets the counter to 0, which also clears a stored never-ask mark, so a later
     * revoke restarts the cycle from a first prompt.
     */
    private boolean hasPermission( final String permission )
    {
        boolean hasPermission = ContextCompat
            .checkSelfPermission( context, permission ) == PackageManager.PERMISSION_GRANTED;
        if( hasPermission ) {
            clearAskCountForPermission( permission );
        }
        return hasPermission;
    }

    /**
     * Each wrapper below fixes one permission string; location here means fine location only.
     */
    public boolean hasPermissionLocation()
    {
        return hasPermission( Manifest.permission.ACCESS_FINE_LOCATION );
    }

    public boolean hasPermissionCamera()
    {
        return hasPermission( Manifest.permission.CAMERA );
    }

    public boolean hasPermissionWriteCalendar()
    {
        return hasPermission( Manifest.permission.WRITE_CALENDAR );
    }

    public boolean hasPermissionReadCalendar()
    {
        return hasPermission( Manifest.permission.READ_CALENDAR );
    }

    public boolean hasPermissionTelephone()
    {
        return hasPermission( Manifest.permission.CALL_PHONE );
    }

    public boolean hasPermissionStorage()
    {
        return hasPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE );
    }

    /**
     * True only after requestPermission stored -1 for that permission and no later grant, seen by
     * hasPermission or a granted result, has reset it.
     */
    public boolean isNeverAskPermissionLocation()
    {
        return isNeverAskPermission( Manifest.permission.ACCESS_FINE_LOCATION );
    }

    public boolean isNeverAskPermissionCamera()
    {
        return isNeverAskPermission( Manifest.permission.CAMERA );
    }

    public boolean isNeverAskPermissionTelephone()
    {
        return isNeverAskPermission( Manifest.permission.CALL_PHONE );
    }

    public boolean isNeverAskPermissionStorage()
    {
        return isNeverAskPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE );
    }

    public boolean isNeverAskPermissionWriteCalendar()
    {
        return isNeverAskPermission( Manifest.permission.WRITE_CALENDAR );
    }

    public boolean isNeverAskPermissionReadCalendar()
    {
        return isNeverAskPermission( Manifest.permission.READ_CALENDAR );
    }

    /**
     * No request is issued here. Each of these methods posts a sticky event that stays on the bus
     * until checkPermissionRequestEvent or handleRequestPermissionEvent consumes it, so a request
     * can be made from code that has no Activity at hand. EventBus keeps one sticky event per
     * class, so a second post of the same type replaces the first.
     */
    public void requestPermissionLocation(
        int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        EventBus.getDefault().postSticky( new EventRequestPermissionLocation(
            requestCode,
            explainTitleResource,
            explainTextResource
        ) );
    }

    public void requestPermissionCamera(
        int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        EventBus.getDefault().postSticky( new EventRequestPermissionCamera(
            requestCode,
            explainTitleResource,
            explainTextResource
        ) );
    }

    public void requestPermissionTelephone(
        int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        EventBus.getDefault().postSticky( new EventRequestPermissionTelephone(
            requestCode,
            explainTitleResource,
            explainTextResource
        ) );
    }

    public void requestPermissionStorage(
        int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        EventBus.getDefault().postSticky( new EventRequestPermissionStorage(
            requestCode,
            explainTitleResource,
            explainTextResource
        ) );
    }

    public void requestPermissionWriteCalendar(
        int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        EventBus.getDefault().postSticky( new EventRequestPermissionWriteCalendar(
            requestCode,
            explainTitleResource,
            explainTextResource
        ) );
    }

    public void requestPermissionReadCalendar(
        int requestCode,
        int explainTitleResource,
        int explainTextResource
    )
    {
        EventBus.getDefault().postSticky( new EventRequestPermissionReadCalendar(
            requestCode,
            explainTitleResource,
            explainTextResource
        ) );
    }

    /**
     * Each call issues at most one queued request and removes only that event; with nothing
     * queued, it only logs.
     */
    public void checkPermissionRequestEvent( Activity activity )
    {
        LogUtil.logDebug( TAG, "checkPermissionRequestEvent" );
        // The first pending request in this fixed order is issued; the system shows one at a time
        // and turns away the others, so they stay pending for the next check.
        Class eventClasses[] = {
            EventRequestPermissionLocation.class,
            EventRequestPermissionWriteCalendar.class,
            EventRequestPermissionReadCalendar.class,
            EventRequestPermissionCamera.class,
            EventRequestPermissionTelephone.class,
            EventRequestPermissionStorage.class,
        };
        for( Class eventClass : eventClasses ) {
            // getStickyEvent looks up by exact class, so a request type is only ever issued here
            // if it appears in this list.
            EventRequestPermission eventRequestPermission =
                (EventRequestPermission) EventBus.getDefault().getStickyEvent( eventClass );
            if( eventRequestPermission != null ) {
                LogUtil.logDebug( TAG,
                    "Has permission request for " + eventRequestPermission.permissionString );
                requestPermission( activity, eventRequestPermission.permissionString,
                    eventRequestPermission.requestCode, eventRequestPermission.explainTitleResource,
                    eventRequestPermission.explainTextResource );
                // Removed so that the next check does not issue the same prompt again; this
                // happens even when the request is still waiting behind the explanation dialog.
                EventBus.getDefault().removeStickyEvent( eventRequestPermission );
                break;
            }
        }
    }

    /**
     * Fragment counterpart with the same list and order; both lists must change together when a
     * permission type is added.
     */
    public void checkPermissionRequestEvent( Fragment fragment )
    {
        LogUtil.logDebug( TAG, "checkPermissionRequestEvent" );
        Class eventClasses[] = {
            EventRequestPermissionLocation.class, EventRequestPermissionWriteCalendar.class,
            EventRequestPermissionReadCalendar.class, EventRequestPermissionCamera.class,
            EventRequestPermissionTelephone.class, EventRequestPermissionStorage.class,
        };
        for( Class eventClass : eventClasses ) {
            EventRequestPermission eventRequestPermission =
                (EventRequestPermission) EventBus.getDefault().getStickyEvent( eventClass );
            if( eventRequestPermission != null ) {
                LogUtil.logDebug( TAG,
                    "Has permission request for " + eventRequestPermission.permissionString );
                requestPermission( fragment, eventRequestPermission.permissionString,
                    eventRequestPermission.requestCode, eventRequestPermission.explainTitleResource,
                    eventRequestPermission.explainTextResource );
                EventBus.getDefault().removeStickyEvent( eventRequestPermission );
                break;
            }
        }
    }

    /**
     * Issues the given request directly, skipping the priority order, then removes it from the
     * sticky store so that checkPermissionRequestEvent will not issue it a second time.
     */
    public void handleRequestPermissionEvent(
        Activity activity,
        EventRequestPermission eventRequestPermission
    )
    {
        LogUtil.logDebug( TAG,
            "handleRequestPermissionEvent " + eventRequestPermission.permissionString );
        requestPermission( activity, eventRequestPermission.permissionString,
            eventRequestPermission.requestCode, eventRequestPermission.explainTitleResource,
            eventRequestPermission.explainTextResource );
        EventBus.getDefault().removeStickyEvent( eventRequestPermission );
    }

    public void handleRequestPermissionEvent(
        Fragment fragment,
        EventRequestPermission eventRequestPermission
    )
    {
        LogUtil.logDebug( TAG,
            "handleRequestPermissionEvent " + eventRequestPermission.permissionString );
        requestPermission( fragment, eventRequestPermission.permissionString,
            eventRequestPermission.requestCode, eventRequestPermission.explainTitleResource,
            eventRequestPermission.explainTextResource );
        EventBus.getDefault().removeStickyEvent( eventRequestPermission );
    }

    public void handleRequestPermissionResult(
        final int requestCode,
        String permissions[],
        int[] grantResults
    )
    {
        // Only the first permission/result pair is handled
        if( permissions.length > 0 && grantResults.length > 0 ) {
            String permission = permissions[0];
            int grantResult = grantResults[0];
            LogUtil.logDebug( TAG,
                "handleRequestPermissionResult [" + permission + "] [" + grantResult + "]" );
            if( grantResult == PackageManager.PERMISSION_GRANTED ) {
                // A grant resets the counter, so a never-ask mark does not outlive a later grant.
                clearAskCountForPermission( permission );
            }
            // A permission not matched below leaves -1, which falls to the default case and posts
            // nothing.
            int resultType = -1;
            // The string switch only picks an index, and the second switch builds the event;
            // indexes 0 to 5 follow the same order as the list in checkPermissionRequestEvent.
            switch( permission ) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    resultType = 0;
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                    resultType = 1;
                    break;
                case Manifest.permission.READ_CALENDAR:
                    resultType = 2;
                    break;
                case Manifest.permission.CAMERA:
                    resultType = 3;
                    break;
                case Manifest.permission.CALL_PHONE:
                    resultType = 4;
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    resultType = 5;
                    break;
            }
            // Result events are posted, not sticky, so only subscribers registered at this moment
            // receive them.
            switch( resultType ) {
                case 0:
                    EventBus.getDefault()
                        .post( new EventRequestPermissionResultLocation( requestCode, grantResult ) );
                    break;
                case 1:
                    EventBus.getDefault()
                        .post( new EventRequestPermissionResultWriteCalendar( requestCode, grantResult ) );
                    break;
                case 2:
                    EventBus.getDefault()
                        .post( new EventRequestPermissionResultReadCalendar( requestCode, grantResult ) );
                    break;
                case 3:
                    EventBus.getDefault()
                        .post( new EventRequestPermissionResultCamera( requestCode, grantResult ) );
                    break;
                case 4:
                    EventBus.getDefault().post(
                        new EventRequestPermissionResultTelephone( requestCode, grantResult ) );
                    break;
                case 5:
                    EventBus.getDefault().post(
                        new EventRequestPermissionResultStorage( requestCode, grantResult ) );
                    break;
                default:
                    break;
            }
        }
        else {
            // Empty arrays mean the request was interrupted before the user answered, so a cancel
            // event carrying only the request code is posted.
            EventBus.getDefault()
                .post( new EventRequestPermissionResultCancelled( requestCode ) );
        }
    }
}
