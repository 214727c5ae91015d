/*
 * Shows nearby places on a map. Each time the map finishes loading, it clears old markers, frames
 * a fixed area, and connects the location client. The first location fix stops updates, centres
 * the map on that spot with a marker, and sends one Places nearby request for each PlaceType.
 * Replies are merged into nearbySearchResultList while requestCount tracks the requests still
 * open. When the count reaches zero, a marker is drawn for each result and the refresh spinner is
 * hidden. Because the fragment is retained, these fields outlive activity re-creation.
 */
package au.com.privavik.helpme.fragment;

import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.activity.ActivityBase;
import au.com.privavik.helpme.config.Constants;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.framework.GooglePlaceUtil;
import au.com.privavik.helpme.model.NearbySearchResponse;
import au.com.privavik.helpme.model.NearbySearchResult;
import au.com.privavik.helpme.uicomponent.PlaceMarker;
import au.com.privavik.helpme.volley.GsonRequest;
import au.com.privavik.helpme.volley.VolleySingleton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbySafetyFragment extends FragmentBase implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener, GoogleMap.OnMapLoadedCallback {

    // Update interval in milliseconds
    private static final long UPDATE_INTERVAL = 5000;
    // Fastest update interval in milliseconds
    private static final long FASTEST_INTERVAL = 1000;
    public static final String TAG = NearbySafetyFragment.class.getSimpleName();

    SupportMapFragment mMapFragment;
    GoogleMap mGoogleMap;
    Marker mCurrentLocationMarker;
    Location mLocation;
    LocationClient mLocationClient;
    LocationRequest mLocationRequest;
    /**
     * Filled by showNearbySafety. clearMap walks its keys to remove the place markers from the
     * map.
     */
    Map<Marker, NearbySearchResult> mMarkerToNearbySearchResultMap;
    /**
     * Results from all place types, merged. The list is emptied on every map load, so each fetch
     * starts fresh.
     */
    List<NearbySearchResult> nearbySearchResultList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of place requests sent and not yet answered or failed.
     */
    private int requestCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With a retained instance, onCreate runs once, and the location client, request and
        // result lists survive activity re-creation.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

        nearbySearchResultList = new ArrayList<NearbySearchResult>();
        // The constant sets only the map's initial capacity, not a limit.
        mMarkerToNearbySearchResultMap = new HashMap<Marker, NearbySearchResult>(Constants.MAX_NEARBY_SAFETY_SEARCH_COUNT);
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // The application context, since the client outlives each activity this fragment is in.
        mLocationClient = new LocationClient(getActivity().getApplicationContext(), this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_safety, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The pull gesture is turned off; the layout serves only as a progress spinner driven by
        // setRefreshing.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresher_color_1,
                R.color.swipe_refresher_color_2,
                R.color.swipe_refresher_color_3,
                R.color.swipe_refresher_color_4);

        mMapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment));
        // Registering this callback is what starts each cycle, since onMapLoaded connects the
        // location client.
        mGoogleMap = mMapFragment.getMap();
        mGoogleMap.setOnMapLoadedCallback(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.nearby_safety_uppercase);
    }

    @Override
    public void onStop() {
        // Location updates stop and the spinner is hidden whenever the screen leaves view.
        stopUpdate();
        swipeRefreshLayout.setRefreshing(false);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies still on their way would be drawn after the fragment has left its activity. The
        // next onMapLoaded asks again, so the count starts over.
        VolleySingleton.getInstance(getActivity()).cancelAll(TAG);
        requestCount = 0;
        if (mMapFragment != null && mMapFragment.isResumed()) {
            getFragmentManager().beginTransaction().remove(mMapFragment).commit();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // When Play services offers a resolution, it is started for a result from the host
        // activity. Otherwise the host, which must be an ActivityBase, shows an error dialog for
        // the code.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            ((ActivityBase) getActivity()).showErrorDialog(connectionResult.getErrorCode());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates use the high-accuracy request built in onCreate. Each fix arrives in
        // onLocationChanged.
        mLocationClient.requestLocationUpdates(mLocationRequest, this); //when update happen, sent it to onLocationChanged()
    }

    @Override
    public void onDisconnected() {
        //this is call when the location client disconnects itself. Don't call it in any of
        //fragment life cycle, for example, inside onStop()
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        // stopUpdate also disconnects the client, so no further fixes arrive until the next
        // onMapLoaded connects it again.
        stopUpdate(); //only the first location is needed
        showCurrentLocation();
        fetchNearbyPlaces();
    }

    private void showCurrentLocation() {
        // The camera centres on the fix at zoom level 16.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 16));
        // Kept in its own field rather than in the result map, so clearMap removes it separately.
        mCurrentLocationMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(PlaceMarker.getCombinedBitmap(getActivity(), null)))
        );
    }

    /**
     * Runs once per fetch, when the last request has replied or failed. It adds one marker per
     * merged result and records each one for clearMap.
     */
    private void showNearbySafety() {
        for (NearbySearchResult nearbySearchResult : nearbySearchResultList) {
            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(nearbySearchResult.geometry.location.lat, nearbySearchResult.geometry.location.lng))
                            .icon(BitmapDescriptorFactory.fromBitmap(PlaceMarker.getCombinedBitmap(getActivity(), nearbySearchResult)))
            );
            mMarkerToNearbySearchResultMap.put(marker, nearbySearchResult);
        }
    }

    private void fetchNearbyPlaces() {
        swipeRefreshLayout.setRefreshing(true);
        // Example: with three place types, the loop raises requestCount from 0 to 3. Volley
        // delivers replies on the main thread, so none can run before the loop ends. The replies
        // then lower it 3, 2, 1, 0, and only the last one draws the markers.
        for (Constants.PlaceType placeType : Constants.PlaceType.values()) {
            String requestString = GooglePlaceUtil.getPlacesNearbyByDistanceUrl(
                    String.valueOf(mLocation.getLatitude()),
                    String.valueOf(mLocation.getLongitude()),
                    placeType.getParamTypeString(),
                    placeType.getParamNameString(),
                    "YOUR_GOOGLE_PLACES_API_KEY"
            );

            GsonRequest<NearbySearchResponse> jsonRequest = new GsonRequest<NearbySearchResponse>(
                    requestString,
                    NearbySearchResponse.class,
                    null,
                    new Response.Listener<NearbySearchResponse>() {
                        @Override
                        public void onResponse(NearbySearchResponse nearbySearchResponse) {
                            // Each type's results are trimmed to
                            // MAX_NEARBY_SAFETY_SEARCH_COUNT_PER_TYPE before merging, which bounds
                            // the total by that limit times the number of types.
                            nearbySearchResponse.limitResultCount(Constants.MAX_NEARBY_SAFETY_SEARCH_COUNT_PER_TYPE);
                            nearbySearchResultList.addAll(nearbySearchResponse.results);
                            requestCount--;
                            if (requestCount <= 0) {
                                swipeRefreshLayout.setRefreshing(false);
                                showNearbySafety();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failure counts as a reply, so one failed type still lets the
                            // spinner stop and the other types' results be drawn.
                            Log.d(TAG, volleyError.toString());
                            requestCount--;
                            if (requestCount <= 0) {
                                swipeRefreshLayout.setRefreshing(false);
                                showNearbySafety();
                            }
                        }
                    }
            );
            // The tag lets onDestroyView cancel every request still in the queue.
            jsonRequest.setTag(TAG);
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonRequest);
            requestCount++;
        }
    }

    private void stopUpdate() {
        // Updates are removed only while connected; disconnect is called either way.
        if (mLocationClient.isConnected()) {
            mLocationClient.removeLocationUpdates(this);
        }
        mLocationClient.disconnect();
    }

    /**
     * Both the markers and the stored results are dropped. Without this, results from an earlier
     * load would be drawn again next to the new ones.
     */
    private void clearMap() {
        if (mCurrentLocationMarker != null) {
            mCurrentLocationMarker.remove();
            mCurrentLocationMarker = null;
        }
        for (Map.Entry<Marker, NearbySearchResult> entry : mMarkerToNearbySearchResultMap.entrySet()) {
            Marker marker = entry.getKey();
            marker.remove();
        }
        mMarkerToNearbySearchResultMap.clear();
        nearbySearchResultList.clear();
    }

    private void initMapToAU() {
        // The bounds run from 44°S 113°E at the south-west corner to 10°S 154°E at the north-east
        // corner, with no padding.
        LatLngBounds australiaLatLngBounds = new LatLngBounds(new LatLng(-44.0000, 113.0000), new LatLng(-10.0000, 154.0000));
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(australiaLatLngBounds, 0));
    }

    @Override
    public void onMapLoaded() {
        clearMap();
        initMapToAU();
        // The stale fix is dropped before connecting; onConnected then requests updates, and the
        // first new fix starts the fetch.
        mLocation = null;
        mLocationClient.connect();
    }
}
