/*
 * Runs the whole app from one activity. onCreate puts the splash in the container, and the
 * splash's timer hands over to the Google Play services screen. When that screen reports success,
 * the navigation drawer is added and set up and the permission chain starts. From then on, drawer
 * buttons and screen callbacks swap sections in the container through showSection or showNote. The
 * resume, menu and Back handlers consult navigationFragment once it is set. Permission answers
 * lead from location to telephone through onRequestPermissionsResult, and activity results are
 * parked in ApplicationMain's static fields.
 */
package au.com.privavik.helpme.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.fragment.AboutFragment;
import au.com.privavik.helpme.fragment.ContactEditorFragment;
import au.com.privavik.helpme.fragment.HelpNumbersFragment;
import au.com.privavik.helpme.fragment.HomeFragment;
import au.com.privavik.helpme.fragment.InstallGooglePlayServicesFragment;
import au.com.privavik.helpme.fragment.MyNotesFragment;
import au.com.privavik.helpme.fragment.NavigationFragment;
import au.com.privavik.helpme.fragment.NearbySafetyFragment;
import au.com.privavik.helpme.fragment.NoteEditorFragment;
import au.com.privavik.helpme.fragment.SafetyTipsFragment;
import au.com.privavik.helpme.fragment.SplashFragment;
import au.com.privavik.helpme.fragment.TermsAndConditionsFragment;
import au.com.privavik.helpme.fragment.VideosFragment;
import au.com.privavik.helpme.framework.FragmentAnimationUtil;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.framework.FragmentTransactionUtil;
import au.com.privavik.helpme.model.Note;
import au.com.privavik.helpme.model.YoutubeSearchResult;
import au.com.privavik.helpme.util.PermissionHelper;

/**
 * The launcher: splash, then the Google Play services probe, then the sections of the navigation
 * drawer in the content container.
 */
public class MainActivity extends ActivityBase implements SplashFragment.SplashFragmentListener,
        InstallGooglePlayServicesFragment.InstallGooglePlayServicesFragmentListener,
        NavigationFragment.NavigationFragmentListener, HomeFragment.HomeFragmentListener,
        MyNotesFragment.MyNotesFragmentListener, VideosFragment.VideosFragmentListener {

    /**
     * Request codes that tell the two permission answers apart. They must differ, since only the
     * location code leads on to the telephone request.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 101;
    private static final int REQUEST_PERMISSION_TELEPHONE = 102;

    /**
     * Null until the main screen has opened.
     */
    private NavigationFragment navigationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only a fresh start shows the splash. After recreation the fragment manager has already
        // restored the container and drawer fragments, so adding them again would stack
        // duplicates.
        if (savedInstanceState == null) {
            FragmentTransactionUtil.showFragment(getSupportFragmentManager(), R.id.container, SplashFragment.class,
                    null, FragmentAnimationUtil.AnimationMode.NONE, false, false);
        } else {
            // The drawer fragment exists only if the earlier instance reached the main screen. Its
            // restored instance still has to be set up against this instance's new DrawerLayout.
            navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigationDrawer);
            if (navigationFragment != null) {
                setUpNavigation();
            }
        }
    }

    /**
     * Ties the drawer fragment to the DrawerLayout of activity_main. navigationFragment must be
     * non-null here, so each caller assigns or checks it first.
     */
    private void setUpNavigation() {
        navigationFragment.setUp(R.id.navigationDrawer, (DrawerLayout) findViewById(R.id.drawerLayout));
    }

    @Override
    public void onSplashDue() {
        // Called on the splash's timer thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentTransactionUtil.showFragment(getSupportFragmentManager(), R.id.container,
                        InstallGooglePlayServicesFragment.class, null, FragmentAnimationUtil.AnimationMode.FADE_SEQUENCE,
                        false, false);
            }
        });
    }

    @Override
    public void onGooglePlayServicesInstalled() {
        // The returned fragment is kept so that later drawer calls reach this same instance, and
        // setUpNavigation has to follow the add.
        navigationFragment = (NavigationFragment) FragmentTransactionUtil.showFragment(getSupportFragmentManager(),
                R.id.navigationDrawer, NavigationFragment.class, null, FragmentAnimationUtil.AnimationMode.NONE, false, false);
        setUpNavigation();

        // Starts the permission chain with location; the telephone request follows in
        // onRequestPermissionsResult.
        askForPermission(REQUEST_PERMISSION_LOCATION);
    }

    /**
     * Location is asked for first; the phone only once the location answer is in, since one
     * request is shown at a time.
     */
    private void askForPermission(int requestCode) {
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        // With REQUEST_PERMISSION_TELEPHONE, or with location already granted, this falls through
        // to the telephone check. The chain therefore does not stall waiting for a location answer
        // that will never come.
        if (requestCode == REQUEST_PERMISSION_LOCATION && !permissionHelper.hasPermissionLocation()) {
            permissionHelper.requestPermissionLocation(REQUEST_PERMISSION_LOCATION,
                    R.string.permission_title, R.string.permission_location_text);
        } else if (!permissionHelper.hasPermissionTelephone()) {
            permissionHelper.requestPermissionTelephone(REQUEST_PERMISSION_TELEPHONE,
                    R.string.permission_title, R.string.permission_telephone_text);
        }
        // Runs on every path, even when neither branch made a request.
        permissionHelper.checkPermissionRequestEvent(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The location answer moves on to telephone whether or not it was granted, since
        // grantResults is not checked. The telephone answer ends the chain.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            askForPermission(REQUEST_PERMISSION_TELEPHONE);
        }
    }

    @Override
    public void onFragmentResume(FragmentBase fragment) {
        super.onFragmentResume(fragment);

        // A screen with Up locks the drawer; the others show its indicator.
        if (navigationFragment != null && fragment.getId() == R.id.container) {
            navigationFragment.setDrawerEnabled(!fragment.displayHomeAsUp());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer fragment gets the first chance at the item. Only if it declines does
        // android.R.id.home act as Back.
        if (navigationFragment != null && navigationFragment.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer, else lets the screen handle it, else pops the back stack, else goes Home;
     * only Home leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (navigationFragment != null && navigationFragment.isDrawerOpen()) {
            navigationFragment.closeDrawer();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment instanceof FragmentBase && ((FragmentBase) fragment).onBackPressed()) {
            return;
        }
        // Example: on Contacts with an empty back stack, Back selects the Home button instead of
        // finishing. On Home itself, or before the drawer exists (splash or Play services screen),
        // it falls through to the default and leaves.
        if (navigationFragment != null && fragmentManager.getBackStackEntryCount() == 0 && !(fragment instanceof HomeFragment)) {
            navigationFragment.selectButton(R.id.btnHome);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The contact picker's answer, read by ContactEditorFragment when it resumes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is stored here whatever its request code, replacing the previous one.
        ApplicationMain.activityRequestCode = requestCode;
        ApplicationMain.activityResultCode = resultCode;
        ApplicationMain.activityResultIntent = data;
    }

    /**
     * Every drawer section replaces the container with a cross-fade. showNote differs in its slide
     * animation, its arguments and the last two flags passed to FragmentTransactionUtil.
     */
    private void showSection(Class<? extends FragmentBase> fragmentClass) {
        FragmentTransactionUtil.showFragment(getSupportFragmentManager(), R.id.container, fragmentClass, null,
                FragmentAnimationUtil.AnimationMode.FADE_CROSS, true, false);
    }

    private void showNote(Note note) {
        Bundle arguments = new Bundle();
        // Note implements Serializable, which is what lets it ride in the Bundle.
        arguments.putSerializable(NoteEditorFragment.ARG_NOTE, note);
        FragmentTransactionUtil.showFragment(getSupportFragmentManager(), R.id.container, NoteEditorFragment.class,
                arguments, FragmentAnimationUtil.AnimationMode.SLIDE_LEFT, false, true);
    }

    @Override
    public void onHomeClicked() {
        showSection(HomeFragment.class);
    }

    @Override
    public void onContactsClicked() {
        showSection(ContactEditorFragment.class);
    }

    @Override
    public void onHelpNumbersClicked() {
        showSection(HelpNumbersFragment.class);
    }

    @Override
    public void onSafetyTipsClicked() {
        showSection(SafetyTipsFragment.class);
    }

    @Override
    public void onNearbySafetyClicked() {
        showSection(NearbySafetyFragment.class);
    }

    @Override
    public void onMyNotesClicked() {
        showSection(MyNotesFragment.class);
    }

    @Override
    public void onVideosClicked() {
        showSection(VideosFragment.class);
    }

    @Override
    public void onAboutClicked() {
        showSection(AboutFragment.class);
    }

    @Override
    public void onTermsAndConditionsClicked() {
        showSection(TermsAndConditionsFragment.class);
    }

    @Override
    public void onNeedContactInfo() {
        // Goes through the drawer's Contacts button rather than calling showSection directly.
        navigationFragment.selectButton(R.id.btnContacts);
    }

    @Override
    public void onNotesClicked() {
        // A new Note gets a fresh random id, so the editor starts a note that equals no saved one.
        showNote(new Note());
    }

    @Override
    public void onNoteSelected(Note note) {
        showNote(note);
    }

    @Override
    public void onVideoClicked(YoutubeSearchResult searchResult) {
        // Opens the video by its id in whatever app handles a YouTube watch link. The videoId
        // comes from the search reply.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + searchResult.id.videoId)));
    }
}
