/*
 * Stand-in for Google Play services' LocationClient (not served by any registry here). It connects
 * where the package com.google.android.gms is installed and fails without a resolution where it is
 * not; location updates come from the device's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
    private boolean connecting;
    private boolean connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /**
     * Answers later on the main thread, unless disconnect comes first.
     */
    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                try {
                    context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
                    return;
                }
                connected = true;
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    /**
     * High accuracy asks the GPS provider, any other priority the network provider.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        android.location.LocationListener androidListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        removeLocationUpdates(listener);
        listeners.put(listener, androidListener);
        // Only one platform provider is asked, and fastestInterval is never read, unlike the real
        // client, which fuses location sources and uses fastestInterval as the fastest rate it
        // delivers updates.
        getLocationManager().requestLocationUpdates(
                request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                request.interval, 0, androidListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            getLocationManager().removeUpdates(androidListener);
        }
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
