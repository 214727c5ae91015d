/*
 * Wraps LocationManager to deliver fixes, timeouts and errors as local broadcasts, and adds static
 * helpers for distance, coordinate offsets and location settings. startUpdates resets the state,
 * registers listeners and starts the timer. From then on onLocationChanged, the timer's finish and
 * failures each go through a return method, which decides whether to stop and then broadcasts.
 * isOneTime, stopAfterTimeout and isTimeout, all shared, decide what happens after the first fix
 * or after a timeout.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

/**
 * Registers itself with the providers picked by a provider mode and arms a timeout timer. Only a
 * non-null fix or stopUpdates cancels the timer. Each fix, timeout and error is broadcast within
 * the app as EVENT_LOCATION_CHANGED.
 */
public class LocationUtil implements LocationListener {

   /**
    * Provider modes for startUpdates. The two-provider orders try the first provider and fall back
    * to the second only if the first is disabled. PROVIDER_BOTH registers every enabled provider.
    */
   public static final int PROVIDER_NETWORK_ONLY = 0;
   public static final int PROVIDER_GPS_ONLY     = 1;
   public static final int PROVIDER_NETWORK_GPS  = 2;
   public static final int PROVIDER_GPS_NETWORK  = 3;
   public static final int PROVIDER_BOTH         = 4;

   public static final int RESULT_LOCATION_ONLY    = 0;
   public static final int RESULT_LOCATION_ADDRESS = 1;

   /**
    * Intent action for every broadcast. Receivers tell the cases apart by which extra is present.
    */
   public static final String EVENT_LOCATION_CHANGED = "EVENT_LOCATION_CHANGED";

   /**
    * Extra keys. LOCATION holds the Location, ADDRESS the first geocoded Address, and TIMEOUT and
    * ERROR the value true.
    */
   public static final String LOCATION          = "Location";
   public static final String ADDRESS           = "Address";
   public static final String FORMATTED_ADDRESS = "Formatted Address";
   public static final String TIMEOUT           = "Timeout";
   public static final String ERROR             = "Error";

   public static final int EARTH_RADIUS = 6371229; // In meters.

   private LocationManager locationManager;
   private Context         context;
   private boolean         isOneTime;
   private boolean         isAddressExpected;
   private CountDownTimer  timeoutTimer;
   /**
    * Set when the timer finishes and cleared only by startUpdates. It drops later fixes when
    * stopAfterTimeout is set.
    */
   private boolean         isTimeout;
   private boolean         stopAfterTimeout;
   private int             timeoutSeconds;

   public LocationUtil(Context context) {
      this.context = context;
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
   }

   /**
    * The timeout applies until the first fix. A non-null fix cancels the timer even when updates
    * go on.
    */
   public void startUpdates(boolean isOneTime, boolean isAddressExpected, int providerMode, int timeoutSeconds, boolean stopAfterTimeout) {
      try {
         // Clears earlier registrations and timer first, so repeated calls do not stack them.
         stopUpdates();

         this.isTimeout        = false;
         this.isOneTime        = isOneTime;
         this.isAddressExpected= isAddressExpected;
         this.timeoutSeconds   = timeoutSeconds;
         this.stopAfterTimeout = stopAfterTimeout;

         switch (providerMode) {
            case LocationUtil.PROVIDER_BOTH:
               if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                  // A minimum time and distance of 0 ask for every update the provider produces.
                  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
               }

               if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
               }
               break;
            case LocationUtil.PROVIDER_GPS_NETWORK:
               if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
               } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
               }
               break;
            case LocationUtil.PROVIDER_GPS_ONLY:
               if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
               }
               break;
            case LocationUtil.PROVIDER_NETWORK_GPS:
               if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
               } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
               }
               break;
            case LocationUtil.PROVIDER_NETWORK_ONLY:
               if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
               }
               break;
         }

         startTimeoutTimer();
      } catch (Exception e) {
         // A failing request, for example a SecurityException without location permission, turns
         // into one ERROR broadcast.
         returnError();
      }
   }

   /**
    * Converts a distance east or west in meters into degrees of longitude. Divides by
    * cos(latitude) because meridians converge. For 1000 m at latitude 0: 1000·180/π/6371229 ≈
    * 0.008993°. At latitude 60 it is about 0.017986°. Near the poles it becomes very large.
    */
   public static double longitudeOffset(double latitude, double meters) {
      return (meters * 180.0) / Math.PI / EARTH_RADIUS / Math.cos(Math.toRadians(latitude));
   }

   /**
    * The same conversion north or south, with no latitude term: 1000 m ≈ 0.008993°.
    */
   public static double latitudeOffset(double meters) {
      return (meters * 180.0) / Math.PI / EARTH_RADIUS;
   }

   public static float getDistance(double latitudeStart, double longitudeStart, double latitudeEnd, double longitudeEnd) {
      float[] results = new float[1];
      // With a one-element array, distanceBetween fills only the distance in meters along the
      // ellipsoid.
      Location.distanceBetween(latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, results);
      return results[0];
   }

   public static boolean isGPSEnabled(Context context) {
	   return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
   }

   public static void showSystemLocationSettings(Context context) {
      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      context.startActivity(intent);
   }

   private void startTimeoutTimer() {
      // Ticks every second, but onTick does nothing. Only onFinish matters, after timeoutSeconds.
      // A value of 0 times out almost at once.
      timeoutTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
         @Override
         public void onTick(long millisUntilFinished) {

         }

         @Override
         public void onFinish() {
            returnTimeout();
         }
      };
      timeoutTimer.start();
   }

   private void stopTimeoutTimer() {
      // Null until startTimeoutTimer has run once, such as when startUpdates calls stopUpdates on
      // its first use.
      if (timeoutTimer != null) {
         timeoutTimer.cancel();
      }
   }

   /**
    * Ends the updates and the timeout, so a caller that is finishing leaves nothing running.
    */
   public void stopUpdates() {
      locationManager.removeUpdates(this);
      stopTimeoutTimer();
   }

   private void returnError() {
      Intent intent = new Intent(EVENT_LOCATION_CHANGED);
      intent.putExtra(ERROR, true);
      if (isOneTime) {
         stopUpdates();
      }
      // Cancelling here keeps a TIMEOUT broadcast from following the ERROR one in continuous mode.
      stopTimeoutTimer();
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }

   private void returnTimeout() {
      isTimeout = true;

      Intent intent = new Intent(EVENT_LOCATION_CHANGED);
      intent.putExtra(TIMEOUT, true);
      // If neither flag is set, updates keep running and a later fix is still broadcast after the
      // TIMEOUT.
      if (isOneTime || stopAfterTimeout) {
         stopUpdates();
      }
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }

   private void returnResult(Location location) {
      if (isTimeout && stopAfterTimeout) {
         return;
      }

      // A null location broadcasts nothing and leaves the timer running.
      if (location != null) {
         Intent intent = new Intent(EVENT_LOCATION_CHANGED);
         intent.putExtra(LOCATION, location);

         if (isAddressExpected && android.location.Geocoder.isPresent()) {
            try {
               Geocoder geocoder = new Geocoder(context);
               // getFromLocation runs synchronously on the listener's thread. If it fails or finds
               // nothing, the broadcast still goes out with the location only.
               List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
               if (addresses.size() > 0) {
                  intent.putExtra(ADDRESS, addresses.get(0));
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         if (isOneTime) {
            stopUpdates();
         }
         // A continuous run also cancels the timer on its first fix, so it never sends a timeout
         // afterwards.
         stopTimeoutTimer();
         LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }
   }

   @Override
   public void onLocationChanged(Location location) {
      returnResult(location);
   }

   @Override
   public void onProviderDisabled(String provider) {
   }

   @Override
   public void onProviderEnabled(String provider) {
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras) {
   }

}
