/*
 * Holds app-wide fixed values: a custom action string, the JSON file names for saved data, search
 * and note limits, API key and channel id strings, and the set of place types. PlaceType links
 * each type's search parameter and name to the map marker icon, info-window background and colour
 * used to draw it. It can also join every type parameter into one pipe-separated string.
 */
package au.com.privavik.helpme.config;

import au.com.privavik.helpme.R;

import java.io.Serializable;

public class Constants
{
    // Custom Actions
    public static final String ACTION_SMS_SENT = "au.com.privavik.helpme.ACTION_SMS_SENT";

    // Files
    public static final String SAFETY_TIP_LIST_FILE = "SafetyTipList.json";
    public static final String HELP_NUMBER_LIST_FILE = "HelpNumberList.json";
    public static final String CONTACT_FILE = "Contact.json";
    public static final String NOTE_LIST_FILE = "NoteList.json";

    // Constants
    public static final int MAX_NEARBY_SAFETY_SEARCH_COUNT = 20;
    public static final int MAX_NEARBY_SAFETY_SEARCH_COUNT_PER_TYPE = 10;
    public static final int NEARBY_SAFETY_SEARCH_RADIUS = 5000;
    public static final int MAX_NOTE_COUNT = 99;

    public static final String DMF_GOOGLE_API_KEY_BROWSER = "YOUR_GOOGLE_API_KEY_BROWSER";
    public static final String DMF_GOOGLE_API_KEY_SERVER = "YOUR_GOOGLE_API_KEY_SERVER";
    public static final String DMF_GOOGLE_API_KEY_ANDROID = "YOUR_GOOGLE_API_KEY_ANDROID";

    public static final String DMF_YOUTUBE_CHANNEL_ID = "YOUR_YOUTUBE_CHANNEL_ID";

    /**
     * The order of declaration decides the order used by values() and therefore by
     * getCombinedParamString.
     */
    public enum PlaceType implements Serializable
    {
        POLICE("police", "police", R.drawable.blue_map_marker, R.drawable.blue_pop, R.color.marker_blue),
        FIRE_STATION("fire_station", "fire", R.drawable.orange_map_marker, R.drawable.orange_pop, R.color.marker_orange),
        HOSPITAL("hospital", "hospital", R.drawable.purple_map_marker, R.drawable.purple_pop, R.color.marker_purple);

        private String paramTypeString;
        private String paramNameString;
        private int markerIconResourceId;
        private int markerInfoWindowBgResourceId;
        private int markerColorResourceId;

        /**
         * Watch the argument order: the fourth argument is the info-window background and the
         * fifth is the colour, while the fields are assigned in a different order.
         */
        PlaceType(String paramTypeString, String paramNameString, int markerIconResourceId, int markerInfoWindowBgResourceId, int markerColorResourceId)
        {
            this.paramTypeString = paramTypeString;
            this.paramNameString = paramNameString;
            this.markerIconResourceId = markerIconResourceId;
            this.markerColorResourceId = markerColorResourceId;
            this.markerInfoWindowBgResourceId = markerInfoWindowBgResourceId;
        }

        public String getParamTypeString()
        {
            return paramTypeString;
        }

        public String getParamNameString()
        {
            return paramNameString;
        }

        public int getMarkerIconResourceId()
        {
            return markerIconResourceId;
        }

        public int getMarkerInfoWindowBgResourceId()
        {
            return markerInfoWindowBgResourceId;
        }

        public int getMarkerColorResourceId()
        {
            return markerColorResourceId;
        }

        /**
         * Joins each type parameter in declaration order, with "|" between them, giving
         * "police|fire_station|hospital".
         */
        public static String getCombinedParamString()
        {
            StringBuilder sb = new StringBuilder();
            int counter = 0;

            for(PlaceType pt : PlaceType.values())
            {
                // The counter check skips the separator before the first item, so the string never
                // starts or ends with "|".
                if(counter > 0)
                {
                    sb.append("|");
                }

                sb.append(pt.getParamTypeString());
                counter++;
            }

            return sb.toString();
        }
    }

    public static final int SMS_SENT_FIRST = 2;
    public static final int SMS_SENT_SECOND = 3;

}
