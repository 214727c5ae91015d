/*
 * Tests the note editor from entry to storage: validation, saving to the note list file, listing
 * under My notes, editing an existing note in place, keeping unsaved text across a pause and
 * resume, and sending a note by SMS only when a SIM is ready. Saved data is checked by reading it
 * back with NoteList.load, while setup and the list rows use the in-memory
 * ApplicationMain.noteList. The helpers open a fresh editor from the main screen's notes button
 * after saving a contact with two numbers, fill the fields the tests need, and count the window's
 * global layout listeners through reflection.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.config.Constants;
import au.com.privavik.helpme.fragment.HomeFragment;
import au.com.privavik.helpme.fragment.MyNotesFragment;
import au.com.privavik.helpme.fragment.NoteEditorFragment;
import au.com.privavik.helpme.framework.DateFormatUtil;
import au.com.privavik.helpme.framework.EnvironmentUtil;
import au.com.privavik.helpme.model.Note;
import au.com.privavik.helpme.model.NoteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    private static MainActivity openNewNote() {
        AppRunner.saveContact("Alex", "0412345678", "0498765432", false);
        MainActivity activity = AppRunner.launchToMainScreen();
        activity.findViewById(R.id.btnNotes).performClick();
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof NoteEditorFragment);
        return activity;
    }

    /**
     * Sets the plate and the number of people to the given text and the rest to fixed choices:
     * MAZDA by its ordinal, which assumes the spinner lists brands in CarBrand's order, the colour
     * blue and the sedan type.
     */
    private static void fill(MainActivity activity, String plate, String numberOfPeople) {
        ((EditText) activity.findViewById(R.id.edtCarNumberPlate)).setText(plate);
        ((Spinner) activity.findViewById(R.id.spnCarBrand)).setSelection(Note.CarBrand.MAZDA.ordinal());
        AppRunner.tap(activity.findViewById(R.id.rbtColourBlue));
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtColourBlue)).isChecked());
        AppRunner.tap(activity.findViewById(R.id.rbtCarTypeSedan));
        ((EditText) activity.findViewById(R.id.edtNumberOfPeople)).setText(numberOfPeople);
    }

    private static File noteListFile() {
        return new File(EnvironmentUtil.getApplicationFileName(RuntimeEnvironment.getApplication(), null, null, Constants.NOTE_LIST_FILE));
    }

    /**
     * Reads ViewTreeObserver's private mOnGlobalLayoutListeners; a null field counts as zero,
     * otherwise the list's size() is called.
     */
    private static int globalLayoutListeners(MainActivity activity) {
        Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : ReflectionHelpers.<Integer>callInstanceMethod(listeners, "size");
    }

    @Test
    public void aNewNoteIsSavedAndListed() {
        MainActivity activity = openNewNote();
        // Taken while the editor is showing, to compare against once the editor has gone.
        int listenersWithTheEditor = globalLayoutListeners(activity);

        // An empty plate with the non-numeric people count "three": the count is rejected with a
        // toast and nothing is written to the file.
        fill(activity, "", "three");
        activity.findViewById(R.id.btnSaveNote).performClick();
        assertEquals(activity.getString(R.string.number_of_people_error), ShadowToast.getTextOfLatestToast());
        assertFalse(noteListFile().exists());

        ((EditText) activity.findViewById(R.id.edtNumberOfPeople)).setText("3");
        // With 3 the save goes through, and the empty plate is kept as an empty string.
        activity.findViewById(R.id.btnSaveNote).performClick();
        NoteList saved = NoteList.load(activity);
        assertEquals(1, saved.items.size());
        Note note = saved.items.get(0);
        assertEquals("", note.carNumberPlate);
        assertEquals(Note.CarBrand.MAZDA, note.carBrand);
        assertEquals(Note.Colour.BLUE, note.colour);
        assertEquals(Note.CarType.SEDAN, note.carType);
        assertEquals(Integer.valueOf(3), note.numberOfPeople);
        // Fields the test never filled stay null, not zero.
        assertNull(note.numberOfMale);
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof HomeFragment);
        // The editor's keyboard watch leaves the window with it.
        assertEquals(listenersWithTheEditor - 1, globalLayoutListeners(activity));

        AppRunner.openSection(activity, R.id.btnMyNotes, MyNotesFragment.class);
        ListView list = (ListView) activity.findViewById(R.id.lstItem);
        // The single row shows the note's update time, formatted by DateFormatUtil.
        AppRunner.waitFor(() -> list.getChildCount() == 1);
        assertEquals(DateFormatUtil.formatDate(activity, ApplicationMain.noteList.items.get(0).updateTimestamp),
                ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void anEditedNoteIsUpdatedInPlaceAndComesFirst() {
        Note older = new Note();
        older.carNumberPlate = "OLD111";
        older.colour = Note.Colour.RED;
        older.carType = Note.CarType.UTE;
        ApplicationMain.noteList.saveNote(RuntimeEnvironment.getApplication(), older);
        // Moves the older note's timestamp back 5 minutes after saving it; the list then shows it
        // second, behind the newer note.
        older.updateTimestamp.add(java.util.Calendar.MINUTE, -5);
        Note newer = new Note();
        newer.carNumberPlate = "NEW222";
        ApplicationMain.noteList.saveNote(RuntimeEnvironment.getApplication(), newer);
        AppRunner.saveContact("Alex", "0412345678", null, false);
        MainActivity activity = AppRunner.launchToMainScreen();
        AppRunner.openSection(activity, R.id.btnMyNotes, MyNotesFragment.class);
        ListView list = (ListView) activity.findViewById(R.id.lstItem);
        AppRunner.waitFor(() -> list.getChildCount() == 2);

        // Opens row 1, the older note, with position 1 and id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof NoteEditorFragment);
        assertEquals("OLD111", ((EditText) activity.findViewById(R.id.edtCarNumberPlate)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtColourRed)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbtCarTypeUTE)).isChecked());

        // An edit not yet saved outlasts a short trip to another app.
        ((EditText) activity.findViewById(R.id.edtCarNumberPlate)).setText("OLD112");
        // Drives the launched activity through pause, stop, restart and resume while the edit is
        // still unsaved.
        AppRunner.launched.pause().stop().restart().resume();
        assertEquals("OLD112", ((EditText) activity.findViewById(R.id.edtCarNumberPlate)).getText().toString());
        AppRunner.tap(activity.findViewById(R.id.rbtColourBlue));
        activity.findViewById(R.id.btnSaveNote).performClick();

        NoteList saved = NoteList.load(activity);
        // Still two notes: the edit replaced the old one by noteId instead of adding a third, and
        // it now comes first.
        assertEquals(2, saved.items.size());
        assertEquals(older.noteId, saved.items.get(0).noteId);
        assertEquals(Note.Colour.BLUE, saved.items.get(0).colour);
        assertEquals("OLD112", saved.items.get(0).carNumberPlate);
        // Saving an edited note returns to My notes, while saving a new one returns to Home.
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof MyNotesFragment);
    }

    @Test
    public void aSentNoteOpensTheSmsComposerOnlyWithASim() {
        AppRunner.installSmsApp();
        TelephonyManager telephonyManager = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM is absent before the editor opens, so the first save attempt is refused.
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainActivity activity = openNewNote();
        fill(activity, "ABC123", "3");
        // Ticking chkSendNote makes saving also send the note by SMS.
        activity.findViewById(R.id.chkSendNote).performClick();

        activity.findViewById(R.id.btnSaveNote).performClick();
        // The refused send gives a toast, starts no activity and leaves the user in the editor.
        assertEquals(activity.getString(R.string.sim_card_needed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppRunner.shown(activity) instanceof NoteEditorFragment);

        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        activity.findViewById(R.id.btnSaveNote).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0412345678,0498765432", sms.getDataString());
        // The body holds the brand, colour and type as their enum names, the people count as text,
        // and empty strings for the two values left blank.
        assertEquals(activity.getString(R.string.note_message, "Alex", "ABC123", "MAZDA", "BLUE", "SEDAN", "3", "", ""),
                sms.getStringExtra("sms_body"));
        // Only one note is stored after both presses.
        assertEquals(1, NoteList.load(activity).items.size());
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof HomeFragment);
    }
}
