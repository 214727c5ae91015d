/*
 * Reads a list of named help numbers from a JSON file bundled in the app's assets and looks
 * entries up by name. The class has no save method, so the list is only read.
 */
package au.com.privavik.helpme.model;

import android.content.Context;

import au.com.privavik.helpme.config.Constants;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HelpNumberList {
    public static final String TAG = "HelpNumberList";
    public List<HelpNumber> items = new ArrayList<>();

    public HelpNumberList() {
    }

    public static HelpNumberList load(Context context) {
        Gson gson = new Gson();

        // If the asset can't be opened or parsed, the caller gets an empty list instead of an
        // exception.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(Constants.HELP_NUMBER_LIST_FILE))) {
            return gson.fromJson(reader, HelpNumberList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new HelpNumberList();
        }
    }

    /**
     * Linear scan that returns the first entry whose name equals the argument, compared
     * case-sensitively, or null when none matches.
     */
    public HelpNumber getHelpNumberByName(String name) {
        for (HelpNumber item : items) {
            if (item.name.equals(name)) {
                return item;
            }
        }

        return null;
    }
}
