/*
 * Keeps the user's notes as a list persisted to an application JSON file with Gson. saveNote
 * stamps a note, puts it at the front if it is new, caps the list at Constants.MAX_NOTE_COUNT,
 * re-sorts it, and writes the whole list back through save.
 */
package au.com.privavik.helpme.model;

import android.content.Context;

import au.com.privavik.helpme.config.Constants;
import au.com.privavik.helpme.framework.EnvironmentUtil;
import au.com.privavik.helpme.framework.StreamUtil;

import com.google.gson.Gson;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteList {
    public static final String TAG = "NoteList";
    public List<Note> items = new ArrayList<>();

    public NoteList() {
    }

    public static NoteList load(Context context) {
        Gson gson = new Gson();

        // Any read or parse failure gives an empty list instead of an exception.
        try (FileReader reader = new FileReader(EnvironmentUtil.getApplicationFileName(context, null, null, Constants.NOTE_LIST_FILE))) {
            return gson.fromJson(reader, NoteList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new NoteList();
        }
    }

    public boolean save(Context context) {
        Gson gson = new Gson();

        try {
            StreamUtil.writeStringToFile(EnvironmentUtil.getApplicationFileName(context, null, null, Constants.NOTE_LIST_FILE), gson.toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns the first note whose noteId matches, or null when none does.
     */
    private Note getNoteByNoteId(long noteId) {
        for (Note item : items) {
            if (item.noteId == noteId) {
                return item;
            }
        }

        return null;
    }

    public Note saveNote(Context context, Note note) {
        note.setUpdateTimestamp();

        // contains relies on Note's equals; a note that is not yet in the list is inserted at
        // index 0.
        if (!items.contains(note)) {
            items.add(0, note);

            // Each call adds at most one note, so removing the single item at index MAX_NOTE_COUNT
            // brings the size back to the cap. For example, with a cap of 3, a fourth note drops
            // the item at index 3, the last one.
            if (items.size() > Constants.MAX_NOTE_COUNT) {
                items.remove(Constants.MAX_NOTE_COUNT);
            }
        }

        // Sorting runs on every call, so a note that is already in the list and has a new
        // timestamp can change position.
        Collections.sort(items, new Note.ComparatorByUpdateTimestampLateFirst());

        // The boolean from save is ignored. The in-memory list has already changed, whether or not
        // the write succeeds.
        save(context);
        return note;
    }
}
