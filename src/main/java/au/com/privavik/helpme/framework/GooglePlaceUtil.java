package au.com.privavik.helpme.framework;

import android.net.Uri;

/**
 * Builds Google Places web service addresses.
 */
public class GooglePlaceUtil {

    /**
     * Setting that points the app at another Places service, such as a stand-in on this machine.
     */
    public static final String BASE_URL_PROPERTY = "helpme.places.url";

    public static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/maps/api/place";

    /**
     * Nearby search of one place type around the location, nearest first, matching name.
     */
    public static String getPlacesNearbyByDistanceUrl(String latitude, String longitude, String type, String name, String key) {
        return Uri.parse(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + "/nearbysearch/json").buildUpon()
                .appendQueryParameter("location", latitude + "," + longitude)
                .appendQueryParameter("rankby", "distance")
                .appendQueryParameter("type", type)
                .appendQueryParameter("name", name)
                .appendQueryParameter("key", key)
                .build().toString();
    }
}
