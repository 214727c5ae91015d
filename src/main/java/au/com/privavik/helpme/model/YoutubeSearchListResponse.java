/*
 * Top-level JSON reply of a YouTube search list, holding the parsed result items.
 */
package au.com.privavik.helpme.model;

import java.io.Serializable;
import java.util.List;

public class YoutubeSearchListResponse implements Serializable {
    public List<YoutubeSearchResult> items;

    public YoutubeSearchListResponse() {
    }
}
