/*
 * One named phone number, filled from JSON by Gson through its public fields.
 */
package au.com.privavik.helpme.model;

import java.io.Serializable;

public class HelpNumber implements Serializable {
    public String name;
    public String number;

    public HelpNumber() {
    }
}
