/*
 * Covers moving around MainActivity: each drawer button opens its fragment with its action bar
 * title, the notes button locks the drawer, back returns home and then finishes, and permissions
 * are asked one after another. The test object itself subscribes to EventBus while a permission
 * answer is handed over, collecting each EventRequestPermissionResult into results. Activity's
 * private mHasCurrentPermissionsRequest flag is cleared by reflection before each simulated answer
 * or new check, standing for the system finishing the previous request.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.fragment.AboutFragment;
import au.com.privavik.helpme.fragment.ContactEditorFragment;
import au.com.privavik.helpme.fragment.HelpNumbersFragment;
import au.com.privavik.helpme.fragment.HomeFragment;
import au.com.privavik.helpme.fragment.MyNotesFragment;
import au.com.privavik.helpme.fragment.NearbySafetyFragment;
import au.com.privavik.helpme.fragment.NoteEditorFragment;
import au.com.privavik.helpme.fragment.SafetyTipsFragment;
import au.com.privavik.helpme.fragment.TermsAndConditionsFragment;
import au.com.privavik.helpme.fragment.VideosFragment;
import au.com.privavik.helpme.framework.GooglePlaceUtil;
import au.com.privavik.helpme.framework.YoutubeUtil;
import au.com.privavik.helpme.util.EventRequestPermissionResult;
import au.com.privavik.helpme.util.EventRequestPermissionResultLocation;
import au.com.privavik.helpme.util.EventRequestPermissionStorage;
import au.com.privavik.helpme.util.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Filled only while this object is registered with the default EventBus.
     */
    private final List<EventRequestPermissionResult> results = new ArrayList<>();

    @Subscribe
    public void onEvent(EventRequestPermissionResult result) {
        results.add(result);
    }

    @Test
    public void eachDrawerButtonOpensItsScreenWithItsTitle() {
        // No web service answers here.
        System.setProperty(GooglePlaceUtil.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        // Both properties are set before the activity launches, so the screens that read them get
        // the loopback address on port 9.
        System.setProperty(YoutubeUtil.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        AppRunner.saveContact("Alex", "0412345678", null, false);
        MainActivity activity = AppRunner.launchToMainScreen();
        // Each row holds a drawer button id, the fragment it must show and the title string
        // expected on the action bar; Home comes last so the notes check starts from the home
        // screen.
        Object[][] sections = {
                {R.id.btnContacts, ContactEditorFragment.class, R.string.contact_details_upper},
                {R.id.btnHelpNumbers, HelpNumbersFragment.class, R.string.help_numbers_uppercase},
                {R.id.btnSafetyTips, SafetyTipsFragment.class, R.string.safety_tips_uppercase},
                {R.id.btnNearbySafety, NearbySafetyFragment.class, R.string.nearby_safety_uppercase},
                {R.id.btnMyNotes, MyNotesFragment.class, R.string.my_notes_uppercase},
                {R.id.btnVideos, VideosFragment.class, R.string.videos_uppercase},
                {R.id.btnAbout, AboutFragment.class, R.string.about_uppercase},
                {R.id.btnTermsAndConditions, TermsAndConditionsFragment.class, R.string.terms_and_conditions_uppercase},
                {R.id.btnHome, HomeFragment.class, R.string.help_screen_uppercase},
        };
        for (Object[] section : sections) {
            AppRunner.openSection(activity, (Integer) section[0], (Class) section[1]);
            assertEquals(activity.getString((Integer) section[2]), activity.getSupportActionBar().getTitle());
        }

        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // On an ordinary section the drawer can be swiped open; the note editor locks it closed.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(GravityCompat.START));
        activity.findViewById(R.id.btnNotes).performClick();
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof NoteEditorFragment);
        assertEquals(activity.getString(R.string.help_notes), activity.getSupportActionBar().getTitle());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void backGoesHomeFromASectionAndLeavesTheAppFromHome() {
        AppRunner.saveContact("Alex", "0412345678", null, false);
        MainActivity activity = AppRunner.launchToMainScreen();
        AppRunner.openSection(activity, R.id.btnSafetyTips, SafetyTipsFragment.class);

        // Back from a section returns to HomeFragment without finishing the activity; back from
        // Home then finishes it.
        activity.onBackPressed();
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForLocationThenThePhoneAndPostsEachResult() {
        MainActivity activity = AppRunner.launchToMainScreen();
        // Launching with no permissions granted asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Registered only around the answer, so this object receives just the event that answer
        // posts.
        EventBus.getDefault().register(this);
        try {
            // As the system does when it hands over the answer.
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            // Hands the last request's code back with a granted result; the activity posts an
            // EventRequestPermissionResultLocation carrying that result and then asks for
            // CALL_PHONE.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        } finally {
            // Unregistering in finally keeps this object off the process-wide default bus even if
            // the call throws.
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof EventRequestPermissionResultLocation);
        assertEquals(PackageManager.PERMISSION_GRANTED, results.get(0).grantResult);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pendingRequestsAreAskedOneAtATime() {
        MainActivity activity = AppRunner.launchToMainScreen();
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        PermissionHelper helper = PermissionHelper.getInstance();
        // Two requests with codes 102 and 103 are queued on the PermissionHelper singleton before
        // either is asked.
        helper.requestPermissionTelephone(102, R.string.permission_title, R.string.permission_telephone_text);
        helper.requestPermissionStorage(103, R.string.permission_title, R.string.permission_telephone_text);

        // One check asks only for the first queued request, CALL_PHONE, and leaves the storage
        // request waiting as a sticky event on EventBus.
        helper.checkPermissionRequestEvent(activity);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(EventBus.getDefault().getStickyEvent(EventRequestPermissionStorage.class));

        // Once the phone is answered, the next check asks for storage, for the first time.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        helper.checkPermissionRequestEvent(activity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Storage has never been refused, so it is not marked as never-ask.
        assertFalse(helper.isNeverAskPermissionStorage());
    }
}
