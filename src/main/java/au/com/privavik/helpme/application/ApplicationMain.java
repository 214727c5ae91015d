/*
 * Loads the app's saved data once, at process start, into static fields that the rest of the app
 * reads. onCreate runs the base setup first and then initializeData. initializeData loads the
 * safety tips, help numbers, contact and notes, each through its own type's load method, and then
 * initialises the permission helper.
 */
package au.com.privavik.helpme.application;

import android.content.Intent;

import au.com.privavik.helpme.model.Contact;
import au.com.privavik.helpme.model.HelpNumberList;
import au.com.privavik.helpme.model.NoteList;
import au.com.privavik.helpme.model.SafetyTipList;
import au.com.privavik.helpme.model.YoutubeSearchListResponse;
import au.com.privavik.helpme.util.PermissionHelper;

public class ApplicationMain extends ApplicationBase
{
    // Data
    public static Contact contact = null;
    public static HelpNumberList helpNumberList = null;
    public static SafetyTipList safetyTipList = null;
    public static NoteList noteList = null;
    /**
     * initializeData does not fill this, so it is still null once start-up ends.
     */
    public static YoutubeSearchListResponse youtubeVideos = null;

    // Tracking
    public static int activityRequestCode = 0;
    public static int activityResultCode = 0;
    public static Intent activityResultIntent = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Initialise application data
        initializeData();
    }

    /**
     * This is reached only after super.onCreate, so mApplication already points to this object
     * when the loaders and PermissionHelper run.
     */
    private void initializeData()
    {
        // Initialise Safety Tip list
        loadSafetyTipList();

        // Initialise Help Number list
        loadHelpNumberList();

        // Load Contact (List)
        loadContact();

        // Load Note List
        loadNoteList();

        // Initialise PermissionHelper
        PermissionHelper.getInstance().init(this);
    }

    private void loadSafetyTipList()
    {
        safetyTipList = SafetyTipList.load(this);
    }

    private void loadHelpNumberList()
    {
        helpNumberList = HelpNumberList.load(this);
    }

    private void loadContact()
    {
        contact = Contact.load(this);
    }

    private void loadNoteList()
    {
        noteList = NoteList.load(this);
    }
}
