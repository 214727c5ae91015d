/*
 * One safety tip, holding its index number and text, filled from JSON by Gson.
 */
package au.com.privavik.helpme.model;

import java.io.Serializable;

public class SafetyTip implements Serializable {
    public int index;
    public String value;

    public SafetyTip() {
    }
}
