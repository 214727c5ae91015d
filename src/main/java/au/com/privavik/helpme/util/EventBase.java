/*
 * Base class for events. toString returns a JSON rendering of the runtime subclass's fields,
 * produced through Gson.
 */
package au.com.privavik.helpme.util;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class EventBase implements Serializable {
    public EventBase() {
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
