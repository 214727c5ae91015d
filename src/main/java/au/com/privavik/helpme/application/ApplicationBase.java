/*
 * Keeps static references to the running application object and to an activity, so other code can
 * reach them without passing a Context. onCreate stores the application in mApplication, and
 * initActivity replaces mActivity with whichever activity passes itself in.
 */
package au.com.privavik.helpme.application;

import android.app.Application;
import android.util.Log;

import au.com.privavik.helpme.activity.ActivityBase;

public abstract class ApplicationBase extends Application
{
    // Data
    public static ApplicationBase mApplication = null;

    // Activity
    public static ActivityBase mActivity = null;

    // Log Tag
    public static final String TAG = "ApplicationBase";

    @Override
    public void onCreate()
    {
        Log.d(getClass().getSimpleName(), "onCreate");

        super.onCreate();

        // Set reference to this application object
        mApplication = this;
    }

    public void initActivity(ActivityBase activity)
    {
        Log.d(getClass().getSimpleName(), "initActivity");

        mActivity = activity;
    }
}
