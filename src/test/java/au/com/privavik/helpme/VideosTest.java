/*
 * Robolectric tests of the videos section, which fetches a channel's videos from the YouTube
 * search address set in the YoutubeUtil.BASE_URL_PROPERTY system property. The first test points
 * that property at a local server started through AppRunner. It checks the grid's thumbnails, and
 * after the server is gone it reopens the section to see the videos come back from
 * ApplicationMain.youtubeVideos and open in a view intent. The second test points the property at
 * an address where nothing listens and checks that the failure leaves the grid and that cache
 * empty. The property and the static fields live for the whole JVM, so each test sets them before
 * launching.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.fragment.HomeFragment;
import au.com.privavik.helpme.fragment.VideosFragment;
import au.com.privavik.helpme.framework.YoutubeUtil;
import au.com.privavik.helpme.volley.VolleySingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() {
        // Static state outlives a test, so the video cache and the Volley singleton are cleared
        // here; otherwise a later test could read videos or a request queue left by an earlier
        // one.
        ApplicationMain.youtubeVideos = null;
        ReflectionHelpers.setStaticField(VolleySingleton.class, "instance", null);
        // A saved contact makes launchToMainScreen land on home rather than on the contact editor.
        AppRunner.saveContact("Alex", "0412345678", null, false);
    }

    @Test
    public void theChannelsVideosAreShownKeptAndOpened() throws Exception {
        StringBuilder baseUrl = new StringBuilder();
        // startStandInServer appends the server's address to baseUrl, which the property and the
        // thumbnail checks below both use.
        Process server = AppRunner.startStandInServer(baseUrl);
        System.setProperty(YoutubeUtil.BASE_URL_PROPERTY, baseUrl + "/youtube/v3");
        MainActivity activity = AppRunner.launchToMainScreen();
        try {
            AppRunner.openSection(activity, R.id.btnVideos, VideosFragment.class);
            // Four grid children is the test's signal that the fetch and the adapter both
            // finished.
            AppRunner.waitFor(() -> ((GridView) activity.findViewById(R.id.gridItem)).getChildCount() == 4);
        } finally {
            server.destroy();
            // Waiting for the process to exit guarantees the second visit below cannot reach the
            // server, so its videos can only come from the cache.
            server.waitFor();
        }
        GridView grid = (GridView) activity.findViewById(R.id.gridItem);
        for (int i = 0; i < 4; i++) {
            // The thumbnail URL is read from each child's mUrl field; entry i has id
            // sTandIn000(i+1), e.g. the first one is sTandIn0001.png.
            assertEquals(baseUrl + "/thumbnails/sTandIn000" + (i + 1) + ".png", ReflectionHelpers.getField(grid.getChildAt(i), "mUrl"));
        }

        // Back again with the service gone: the videos come from the app's cache.
        AppRunner.openSection(activity, R.id.btnHome, HomeFragment.class);
        AppRunner.openSection(activity, R.id.btnVideos, VideosFragment.class);
        GridView again = (GridView) activity.findViewById(R.id.gridItem);
        AppRunner.waitFor(() -> again.getChildCount() == 4);

        // Clicking position 1, the second video, must open sTandIn0002 on youtube.com.
        again.performItemClick(again.getChildAt(1), 1, 1);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=sTandIn0002", video.getDataString());
    }

    @Test
    public void withTheServiceDownTheGridStaysEmptyAndTheSpinnerStops() throws Exception {
        // The property is set before launch, since the earlier test may have left a different
        // address in it.
        System.setProperty(YoutubeUtil.BASE_URL_PROPERTY, AppRunner.addressWithNoServer() + "/youtube/v3");
        MainActivity activity = AppRunner.launchToMainScreen();
        AppRunner.openSection(activity, R.id.btnVideos, VideosFragment.class);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // The spinner is on as soon as the section opens, before the failing request returns.
        assertTrue(swipeRefreshLayout.isRefreshing());

        // When the spinner stops, the request has failed; the grid must stay empty and the cache
        // null, so a failed fetch is never stored.
        AppRunner.waitFor(() -> !swipeRefreshLayout.isRefreshing());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridItem)).getAdapter().getCount());
        assertNull(ApplicationMain.youtubeVideos);
    }
}
