/*
 * Holds the user's name, two contact numbers and an alarm flag, and keeps them as JSON in an
 * application file through Gson. load rebuilds the object from that file, and save overwrites the
 * file with the current field values.
 */
package au.com.privavik.helpme.model;

import android.content.Context;

import au.com.privavik.helpme.config.Constants;
import au.com.privavik.helpme.framework.EnvironmentUtil;
import au.com.privavik.helpme.framework.StreamUtil;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Serializable;

public class Contact implements Serializable {
    public String userName;
    public String firstContactNumber;
    public String secondContactNumber;
    public boolean soundAlarm;

    public Contact() {
    }

    public static Contact load(Context context) {
        Gson gson = new Gson();

        // Any failure here, such as a missing file or malformed JSON, is caught and gives a new
        // Contact with null numbers and soundAlarm false, so the caller gets no exception.
        try (FileReader reader = new FileReader(EnvironmentUtil.getApplicationFileName(context, null, null, Constants.CONTACT_FILE))) {
            return gson.fromJson(reader, Contact.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new Contact();
        }
    }

    /**
     * Returns false, after printing the stack trace, when serialising or writing throws; it
     * returns true only when no exception occurred.
     */
    public boolean save(Context context) {
        Gson gson = new Gson();

        try {
            StreamUtil.writeStringToFile(EnvironmentUtil.getApplicationFileName(context, null, null, Constants.CONTACT_FILE), gson.toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
