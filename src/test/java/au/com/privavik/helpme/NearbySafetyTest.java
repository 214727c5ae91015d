package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.widget.SwipeRefreshLayout;

import au.com.privavik.helpme.activity.MainActivity;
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
        System.setProperty(GooglePlaceUtil.BASE_URL_PROPERTY, placesUrl);
        MainActivity activity = AppRunner.launchToMainScreen();
        NearbySafetyFragment fragment = (NearbySafetyFragment) AppRunner.openSection(activity, R.id.btnNearbySafety, NearbySafetyFragment.class);
        GoogleMap map = ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
        AppRunner.giveFixInSydney();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // The user's marker comes with the start of the search.
        AppRunner.waitFor(() -> !map.getMarkers().isEmpty() && !swipeRefreshLayout.isRefreshing());
        assertEquals(-33.8688, map.getCameraTarget().latitude, 0);
        assertEquals(151.2093, map.getMarkers().get(0).getPosition().longitude, 0);
        return map;
    }

    private static boolean hasMarkerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNearestPlacesOfEachTypeAreMarkedBesideTheUser() throws Exception {
        StringBuilder baseUrl = new StringBuilder();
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
                assertNotNull(marker.getIcon().getBitmap());
            }
        } finally {
            server.destroy();
        }
    }

    @Test
    public void withTheServiceDownOnlyTheUserIsMarked() throws Exception {
        GoogleMap map = searchAroundSydney(AppRunner.addressWithNoServer() + "/maps/api/place");

        assertEquals(1, map.getMarkers().size());
    }
}
