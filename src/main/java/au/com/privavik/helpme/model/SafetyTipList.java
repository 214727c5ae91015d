/*
 * Loads the safety tips from a JSON asset bundled with the app and finds a tip by its index field.
 * The class has no save method, so the data is only read.
 */
package au.com.privavik.helpme.model;

import android.content.Context;

import au.com.privavik.helpme.config.Constants;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SafetyTipList {
    public static final String TAG = "SafetyTipList";
    public List<SafetyTip> items = new ArrayList<>();

    public SafetyTipList() {
    }

    public static SafetyTipList load(Context context) {
        Gson gson = new Gson();

        // If the asset can't be opened or parsed, the caller gets an empty list.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(Constants.SAFETY_TIP_LIST_FILE))) {
            return gson.fromJson(reader, SafetyTipList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new SafetyTipList();
        }
    }

    /**
     * Matches on each tip's own index field, not on its position in items, and returns null when
     * no tip carries that index.
     */
    public SafetyTip getSafetyTipByIndex(int index) {
        for (SafetyTip item : items) {
            if (item.index == index) {
                return item;
            }
        }

        return null;
    }
}
