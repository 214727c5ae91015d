/*
 * Robolectric tests of where MainActivity lands after launch, driven through the AppRunner
 * helpers. With AppRunner.installGooglePlayServices called and no contact saved, the app sits on
 * the splash, holds it through a pause, then shows the contact editor. With a contact saved before
 * launch, it reaches the home fragment. Without that install call, it shows the Play services
 * error dialog and stops on the install fragment. The screens change after launch returns, so the
 * checks wait or idle through AppRunner.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.fragment.ContactEditorFragment;
import au.com.privavik.helpme.fragment.HomeFragment;
import au.com.privavik.helpme.fragment.InstallGooglePlayServicesFragment;
import au.com.privavik.helpme.fragment.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsPastTheSplashOnContactsWhenNoContactIsSaved() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationMain);
        // Runs before launch; the third test leaves this call out and expects the error dialog
        // instead.
        AppRunner.installGooglePlayServices();
        ActivityController<MainActivity> controller = AppRunner.launch();
        MainActivity activity = controller.get();
        // The pause and resume below rely on launch having brought the activity all the way to
        // resumed.
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(activity, "isResumed"));
        assertTrue(AppRunner.shown(activity) instanceof SplashFragment);
        // The action bar stays hidden while the splash shows and appears with the contact editor.
        assertFalse(activity.getSupportActionBar().isShowing());

        // The splash waits while the app is away, and starts its two seconds again on return.
        controller.pause();
        // 2500 ms is past the two-second splash, so a timer left running during the pause would
        // already have moved on.
        AppRunner.idleFor(2500);
        assertTrue(AppRunner.shown(activity) instanceof SplashFragment);
        controller.resume();

        // waitFor keeps checking until the contact editor replaces the splash after resume.
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof ContactEditorFragment);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(activity.getString(R.string.contact_details_upper), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void startsOnHomeWhenAContactIsSaved() {
        // The contact is saved before launch, which is what sends the app to home rather than to
        // the contact editor.
        AppRunner.saveContact("Alex", "0412345678", "0498765432", true);
        MainActivity activity = AppRunner.launchToMainScreen();

        assertTrue(AppRunner.shown(activity) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.help_screen_uppercase), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void showsTheErrorDialogAndGoesNoFurtherWithoutGooglePlayServices() {
        // There is no installGooglePlayServices call here, so the connection attempt made after
        // launch fails.
        MainActivity activity = AppRunner.launch().get();
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The 1 formatted into the message matches ConnectionResult.SERVICE_MISSING.
        assertEquals(activity.getString(R.string.google_play_services_unavailable, 1),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Idling a further second checks that nothing moves past the install fragment while the
        // dialog is up.
        AppRunner.idleFor(1000);
        assertTrue(AppRunner.shown(activity) instanceof InstallGooglePlayServicesFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.navigationDrawer));
    }
}
