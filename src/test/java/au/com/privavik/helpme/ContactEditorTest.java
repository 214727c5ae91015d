/*
 * Checks the contact editor end to end under Robolectric. After launch the first section shown is
 * the editor. Saving valid fields writes the contact and returns Home, while an invalid form shows
 * only its first error and saves nothing. A number picked from the phone's contacts fills both
 * first-number fields. AppRunner drives the launch and the waiting, ContactsProvider answers the
 * picker's query, and contactFile locates the file the editor writes so a test can prove nothing
 * was written.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.config.Constants;
import au.com.privavik.helpme.fragment.ContactEditorFragment;
import au.com.privavik.helpme.fragment.HomeFragment;
import au.com.privavik.helpme.framework.EnvironmentUtil;
import au.com.privavik.helpme.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ContactEditorTest {

    /**
     * The phone's contacts, holding the one number row that the picker hands back.
     */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns as the editor reads them. Only a URI ending in 7 gets the row, so any other
            // id yields an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (uri.getLastPathSegment().equals("7")) {
                // The stored number has spaces, yet the test expects 0412345678 in the fields, so
                // the spaces must not reach them.
                cursor.addRow(new Object[]{7, "0412 345 678"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static File contactFile() {
        // The same path the app saves to, so whether the file exists tells whether any save
        // happened.
        return new File(EnvironmentUtil.getApplicationFileName(RuntimeEnvironment.getApplication(), null, null, Constants.CONTACT_FILE));
    }

    @Test
    public void saveWritesTheContactAndGoesHome() {
        MainActivity activity = AppRunner.launchToMainScreen();
        // With no contact saved, the first screen after launch is the editor, not Home.
        assertTrue(AppRunner.shown(activity) instanceof ContactEditorFragment);

        type(activity, R.id.edtYourName, "Alex");
        type(activity, R.id.edtFirstContactNumber, "0412345678");
        type(activity, R.id.edtConfirmFirstContactNumber, "0412345678");
        type(activity, R.id.edtSecondContactNumber, "0498765432");
        type(activity, R.id.edtConfirmSecondContactNumber, "0498765432");
        // One click turns the alarm box on, which the later assertion expects to be true.
        activity.findViewById(R.id.chkSoundAlarm).performClick();
        activity.findViewById(R.id.btnSaveDetails).performClick();

        // Read back from storage, not from the form, so the check covers what was written.
        Contact saved = Contact.load(activity);
        assertEquals("Alex", saved.userName);
        assertEquals("0412345678", saved.firstContactNumber);
        assertEquals("0498765432", saved.secondContactNumber);
        assertTrue(saved.soundAlarm);
        // The app-wide copy is updated too, without a restart.
        assertEquals("Alex", ApplicationMain.contact.userName);
        assertEquals("0498765432", ApplicationMain.contact.secondContactNumber);
        // Going Home comes after the save and is not immediate, so the test waits for it.
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof HomeFragment);
    }

    @Test
    public void theFirstFaultIsShownAndNothingIsSaved() {
        MainActivity activity = AppRunner.launchToMainScreen();
        // Everything is valid except the empty name, so the name is the only fault.
        type(activity, R.id.edtFirstContactNumber, "0412345678");
        type(activity, R.id.edtConfirmFirstContactNumber, "0412345678");
        type(activity, R.id.edtSecondContactNumber, "0498765432");
        type(activity, R.id.edtConfirmSecondContactNumber, "0498765432");

        activity.findViewById(R.id.btnSaveDetails).performClick();
        // The name error shows as a toast and turns the name field red.
        assertEquals(activity.getString(R.string.your_name_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark),
                ((EditText) activity.findViewById(R.id.edtYourName)).getCurrentTextColor());

        type(activity, R.id.edtYourName, "Alex");
        // The name is now filled, but the confirmation differs in its last digit, so the next
        // click reports the first-number mismatch instead.
        type(activity, R.id.edtConfirmFirstContactNumber, "0412345679");
        activity.findViewById(R.id.btnSaveDetails).performClick();
        assertEquals(activity.getString(R.string.first_contact_numbers_not_match), ShadowToast.getTextOfLatestToast());

        // Gives any delayed save or navigation time to happen before checking that none did.
        AppRunner.idleFor(200);
        assertFalse(contactFile().exists());
        assertTrue(AppRunner.shown(activity) instanceof ContactEditorFragment);
        // The rest of the app still sees only what was saved: no contact.
        assertNull(ApplicationMain.contact.userName);
        assertNull(ApplicationMain.contact.firstContactNumber);
    }

    @Test
    public void thePickedNumberFillsBothFirstNumberFields() {
        // Registers ContactsProvider under the contacts authority, so the app's query for the
        // picked row reaches it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        AppRunner.installGooglePlayServices();
        ActivityController<MainActivity> controller = AppRunner.launch();
        MainActivity activity = controller.get();
        // Launched by hand rather than through launchToMainScreen, so the controller is kept for
        // the pause and restart below.
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof ContactEditorFragment);
        // Drops the permission-request intents of the start, so the next started activity is the
        // picker.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.btnChooseFirstContact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());

        // The activity goes to the background as it would while the picker is open. It receives
        // the result before resuming, which is when the editor reads it.
        controller.pause().stop();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        controller.restart().resume();

        EditText first = (EditText) activity.findViewById(R.id.edtFirstContactNumber);
        // The fields fill after the resume rather than at once, so the test waits for the first
        // one.
        AppRunner.waitFor(() -> first.getText().length() > 0);
        assertEquals("0412345678", first.getText().toString());
        assertEquals("0412345678", ((EditText) activity.findViewById(R.id.edtConfirmFirstContactNumber)).getText().toString());
        // The editor cleared the parked result after using it.
        assertNull(ApplicationMain.activityResultIntent);
    }
}
