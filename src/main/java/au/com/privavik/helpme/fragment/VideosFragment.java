/*
 * Shows a grid of YouTube video thumbnails for the channel set in Constants and passes a tapped
 * video to the host through VideosFragmentListener. Each onResume calls updateAll, which binds the
 * videos cached in ApplicationMain.youtubeVideos or, when nothing is cached, starts a Volley
 * request whose success stores the response there and calls updateAll again to bind it. The swipe
 * layout serves only as a progress spinner, shown while a request runs and cleared on response,
 * error or onStop.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.config.Constants;
import au.com.privavik.helpme.framework.CallbackUtil;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.framework.YoutubeUtil;
import au.com.privavik.helpme.model.YoutubeSearchListResponse;
import au.com.privavik.helpme.model.YoutubeSearchResult;
import au.com.privavik.helpme.volley.GsonRequest;
import au.com.privavik.helpme.volley.VolleySingleton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends FragmentBase implements AdapterView.OnItemClickListener {

    public static final String TAG = VideosFragment.class.getSimpleName();

    /**
     * May stay null; onItemClick checks it before calling.
     */
    VideosFragmentListener callback;

    VideoAdapter videoAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        callback = CallbackUtil.getCallback(VideosFragmentListener.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created empty; it gets data only when updateAll finds a cached response.
        videoAdapter = new VideoAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Disabled so a pull gesture cannot start a refresh; setRefreshing still shows the
        // spinner.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresher_color_1, R.color.swipe_refresher_color_2, R.color.swipe_refresher_color_3, R.color.swipe_refresher_color_4);

        GridView gridItem = (GridView) view.findViewById(R.id.gridItem);
        gridItem.setAdapter(videoAdapter);
        gridItem.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAll();
    }

    @Override
    public void onStop() {
        // Clears the spinner in case a request is still running when the fragment stops.
        swipeRefreshLayout.setRefreshing(false);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.videos_uppercase);
    }

    private void updateAll() {
        // The cache is static, so after one successful fetch later visits bind without a request;
        // a failed fetch leaves it null and the next onResume tries again.
        if(ApplicationMain.youtubeVideos == null) {
            fetchVideos();
        } else {
            videoAdapter.setAllData(ApplicationMain.youtubeVideos.items);
        }
    }

    private void fetchVideos() {
        swipeRefreshLayout.setRefreshing(true);
        GsonRequest<YoutubeSearchListResponse> jsonRequest = new GsonRequest<>(
            YoutubeUtil.getChannelVideosUrl(
                Constants.DMF_YOUTUBE_CHANNEL_ID,
                "YOUR_YOUTUBE_API_KEY"
            ),
            YoutubeSearchListResponse.class,
            null,
            new Response.Listener<YoutubeSearchListResponse>() {
                @Override
                public void onResponse(YoutubeSearchListResponse response) {
                    // Stores the whole response in the shared cache, after which updateAll takes
                    // its non-null branch and binds the items.
                    swipeRefreshLayout.setRefreshing(false);
                    ApplicationMain.youtubeVideos = response;
                    updateAll();
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Errors are only logged; the grid keeps whatever it showed before.
                    Log.d(TAG, error.toString());
                }
            }
        );
        // Nothing is sent until the request is queued here; the listeners above run when it
        // completes.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem gives null for a position past the end, and that null reaches the listener
        // unchanged.
        YoutubeSearchResult searchResult = videoAdapter.getItem(position);
        if(callback != null) {
            callback.onVideoClicked(searchResult);
        }
    }

    public interface VideosFragmentListener {
        public abstract void onVideoClicked(YoutubeSearchResult searchResult);
    }

    /**
     * Starts with an empty list that setAllData replaces with the cached response's own item list,
     * so addData and removeData would change that cached list.
     */
    public class VideoAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater li;
        private List<YoutubeSearchResult> allData;

        public VideoAdapter(Context context) {
            this.context = context;
            // Activity.LAYOUT_INFLATER_SERVICE is the same constant Activity inherits from
            // Context.
            li = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.allData = new ArrayList<YoutubeSearchResult>();
        }

        public void setAllData(List<YoutubeSearchResult> allData) {
            this.allData = allData;
            notifyDataSetChanged();
        }

        public void addData(List<YoutubeSearchResult> data) {
            allData.addAll(data);
            notifyDataSetChanged();
        }

        public void removeData(List<YoutubeSearchResult> data) {
            allData.removeAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(allData != null) {
                return allData.size();
            }
            return 0;
        }

        @Override
        public YoutubeSearchResult getItem(int position) {
            return position < getCount() ? allData.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            View rowView = convertView;
            // A new cell stores its holder as the tag; a recycled one reads it back.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                rowView = itemHolder.attachToLayout();
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            itemHolder.updateData(getItem(position));
            return rowView;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so onItemClick's id and position match.
            return position;
        }

        class ItemHolder {
            public NetworkImageView imgVideo;

            public View attachToLayout() {
                View rowView = li.inflate(R.layout.view_video, null);
                imgVideo = (NetworkImageView) rowView.findViewById(R.id.imgVideo);
                rowView.setTag(this);
                return rowView;
            }

            public void updateData(YoutubeSearchResult searchResult) {
                // The play icon is what the cell shows until the thumbnail has loaded.
                imgVideo.setDefaultImageResId(R.drawable.video_play);
                // Takes the high-resolution thumbnail URL from the result's snippet; the shared
                // ImageLoader fetches the bitmap, and giving a recycled cell a new URL replaces
                // its earlier request.
                imgVideo.setImageUrl(searchResult.snippet.thumbnails.high.url, VolleySingleton.getInstance(getActivity()).getImageLoader());
            }
        }
    }
}
