/*
 * Mirrors the nested JSON of one YouTube search result so Gson can fill it: the video id, the
 * snippet title and a thumbnail URL. Each nested class matches one JSON object by field name.
 */
package au.com.privavik.helpme.model;

import java.io.Serializable;

public class YoutubeSearchResult implements Serializable {
    public ResultId id;
    public ResultSnippet snippet;

    public YoutubeSearchResult() {
    }

    public static class ResultId implements Serializable {
        public String videoId;

        public ResultId() {
        }
    }

    public static class ResultSnippet implements Serializable {
        public String title;
        public ResultSnippetThumbnails thumbnails;

        public ResultSnippet() {
        }
    }

    public static class ResultSnippetThumbnails implements Serializable {
        /**
         * Only the thumbnail under the key high is mapped, and Gson skips any other sizes in the
         * JSON.
         */
        public ResultSnippetThumbnailsItem high;

        public ResultSnippetThumbnails() {
        }
    }

    public static class ResultSnippetThumbnailsItem implements Serializable {
        public String url;

        public ResultSnippetThumbnailsItem() {
        }
    }
}
