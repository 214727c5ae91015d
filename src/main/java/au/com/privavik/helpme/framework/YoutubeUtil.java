package au.com.privavik.helpme.framework;

import android.net.Uri;

/**
 * Builds YouTube Data web service addresses.
 */
public class YoutubeUtil {

    /**
     * Setting that points the app at another YouTube Data service, such as a stand-in on this
     * machine.
     */
    public static final String BASE_URL_PROPERTY = "helpme.youtube.url";

    public static final String DEFAULT_BASE_URL = "https://www.googleapis.com/youtube/v3";

    /**
     * Search for the channel's videos, newest first, as many as one page holds.
     */
    public static String getChannelVideosUrl(String channelId, String key) {
        return Uri.parse(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + "/search").buildUpon()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("channelId", channelId)
                .appendQueryParameter("type", "video")
                .appendQueryParameter("order", "date")
                .appendQueryParameter("maxResults", "50")
                .appendQueryParameter("key", key)
                .build().toString();
    }
}
