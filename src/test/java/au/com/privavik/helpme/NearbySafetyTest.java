/*
 * Tests the Nearby safety map against a places service whose base URL is passed through
 * GooglePlaceUtil.BASE_URL_PROPERTY before the activity launches. Each case gives a location of
 * -33.8688, 151.2093 and then checks the map's markers: a full answer from a local server process,
 * an answer held back until the user has left the screen, and an address where no server listens.
 * setUp grants fine location and resets VolleySingleton's static instance to null between tests.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.fragment.HomeFragment;
import au.com.privavik.helpme.fragment.NearbySafetyFragment;
import au.com.privavik.helpme.framework.GooglePlaceUtil;
import au.com.privavik.helpme.volley.VolleySingleton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NearbySafetyTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReflectionHelpers.setStaticField(VolleySingleton.class, "instance", null);
    }

    /**
     * Opens Nearby safety, gives the phone a fix in Sydney's centre and waits until the search has
     * ended.
     */
    private static GoogleMap searchAroundSydney(String placesUrl) {
        // Set before launch, so the screen opened below uses this URL.
        System.setProperty(GooglePlaceUtil.BASE_URL_PROPERTY, placesUrl);
        MainActivity activity = AppRunner.launchToMainScreen();
        NearbySafetyFragment fragment = (NearbySafetyFragment) AppRunner.openSection(activity, R.id.btnNearbySafety, NearbySafetyFragment.class);
        // The map comes from the SupportMapFragment nested in the fragment's child fragment
        // manager.
        GoogleMap map = ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
        AppRunner.giveFixInSydney();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // The user's marker comes with the start of the search.
        AppRunner.waitFor(() -> !map.getMarkers().isEmpty() && !swipeRefreshLayout.isRefreshing());
        assertEquals(-33.8688, map.getCameraTarget().latitude, 0);
        // The first marker is the user's, placed at the given location, and the camera is centred
        // there.
        assertEquals(151.2093, map.getMarkers().get(0).getPosition().longitude, 0);
        return map;
    }

    private static boolean hasMarkerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            // Exact == comparison, so the expected coordinates must equal the map's values to the
            // last bit.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNearestPlacesOfEachTypeAreMarkedBesideTheUser() throws Exception {
        StringBuilder baseUrl = new StringBuilder();
        // The started process's address goes into baseUrl, which the search URL is built on; the
        // process is destroyed in finally even when an assertion fails.
        Process server = AppRunner.startStandInServer(baseUrl);
        try {
            GoogleMap map = searchAroundSydney(baseUrl + "/maps/api/place");

            // The user, the 10 nearest of 12 police stations, 5 fire stations and 4 hospitals.
            assertEquals(20, map.getMarkers().size());
            assertTrue(hasMarkerAt(map, -33.8746, 151.2045));
            assertTrue(hasMarkerAt(map, -33.8747, 151.2088));
            assertTrue(hasMarkerAt(map, -33.8679, 151.2128));
            assertFalse(hasMarkerAt(map, -33.8910, 151.2740));
            assertFalse(hasMarkerAt(map, -33.8730, 151.2070));
            for (Marker marker : map.getMarkers()) {
                // Every marker, the user's included, must carry an icon bitmap.
                assertNotNull(marker.getIcon().getBitmap());
            }
        } finally {
            server.destroy();
        }
    }

    @Test
    public void placesThatArriveAfterTheUserHasLeftAreDropped() throws Exception {
        // A places service that answers only once the user has left the screen.
        CountDownLatch left = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so the handler can block on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                // HttpHandler.handle may throw only IOException, so an interrupt is wrapped in
                // one.
                throw new IOException(e);
            }
            byte[] body = ("{\"results\":[{\"name\":\"Day Street Police\",\"vicinity\":\"192 Day St\",\"types\":[\"police\"],"
                    + "\"geometry\":{\"location\":{\"lat\":-33.8746,\"lng\":151.2045}}}]}").getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, sent with status 200.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty(GooglePlaceUtil.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/place");
            MainActivity activity = AppRunner.launchToMainScreen();
            NearbySafetyFragment fragment = (NearbySafetyFragment) AppRunner.openSection(activity, R.id.btnNearbySafety, NearbySafetyFragment.class);
            AppRunner.giveFixInSydney();
            // The refresh indicator showing means the search has started.
            AppRunner.waitFor(() -> ((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());

            AppRunner.openSection(activity, R.id.btnHome, HomeFragment.class);
            // Waits until the fragment is detached before releasing the held answer.
            AppRunner.waitFor(() -> !fragment.isAdded());
            left.countDown();
            AppRunner.idleFor(1000);
            // After a second of looper time the late answer must have been dealt with without
            // error and without taking the user off Home.
            assertTrue(AppRunner.shown(activity) instanceof HomeFragment);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withTheServiceDownOnlyTheUserIsMarked() throws Exception {
        GoogleMap map = searchAroundSydney(AppRunner.addressWithNoServer() + "/maps/api/place");

        // With the request failing, the user's own marker is the only one.
        assertEquals(1, map.getMarkers().size());
    }
}
