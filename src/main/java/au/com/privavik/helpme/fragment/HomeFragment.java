/*
 * Runs the help screen: pressing help checks the stored contact, then opens the device SMS app
 * addressed to one or two numbers, with a message holding the user's name and either a location
 * link or the "location unknown" text. Location fixes come from a Play services LocationClient
 * that is connected in onStart, starts updates in onConnected and is disconnected in onStop. With
 * no fix yet, sendHelpMessage sets a pending flag and a 30 s timer, and the first of
 * onLocationChanged or onTimeout clears the flag and calls it again. The Notes button and a
 * missing contact are handed to the host through HomeFragmentListener.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.activity.ActivityBase;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.framework.AudioUtil;
import au.com.privavik.helpme.framework.CallbackUtil;
import au.com.privavik.helpme.framework.FragmentBase;
import au.com.privavik.helpme.util.StringUtil;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends FragmentBase implements View.OnClickListener,
		ConfirmFragment.ConfirmFragmentListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	public static final String TAG = "HomeFragment";

	/**
	 * Request code that onPositiveButtonClicked matches before sending the help message from a
	 * confirm dialog.
	 */
	private static final int PROMPT_HELP = 1;
	LocationRequest mLocationRequest;
	LocationClient mLocationClient;
	/**
	 * Milliseconds to wait for a fix after a help press before the message is sent without one.
	 */
	private static final long TIME_OUT = 30000;
	private Timer timerTimeout;
	/**
	 * Set only by onTimeout, so that the next sendHelpMessage sends at once; cleared again after
	 * each send, so the next press without a fix waits again.
	 */
	boolean alreadyTimeout;

	// Update frequency in milliseconds
	private static final long UPDATE_INTERVAL = 5000L;
	// A fast frequency ceiling in milliseconds
	private static final long FASTEST_INTERVAL = 1000L;

	HomeFragmentListener callback;
	/**
	 * Latest fix from onLocationChanged; null means no fix yet since the last onStart.
	 */
	Location mLocation;
	/**
	 * Pending-send flag: set while waiting for a fix and cleared by whichever of onLocationChanged
	 * or onTimeout runs first, so a press sends once.
	 */
	boolean sendMessageWhenGetLocation;

	public HomeFragment() {
	}

	public interface HomeFragmentListener {
		void onNeedContactInfo();

		void onNotesClicked();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every later use checks callback for null before calling it.
		callback = CallbackUtil.getCallback(HomeFragmentListener.class, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Use high accuracy
		// Set the update interval to 5 seconds
		// Set the fastest update interval to 1 second
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		// The fragment is both the connection and the failure listener; connecting is left to
		// onStart.
		mLocationClient = new LocationClient(getActivity(), this, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btnHelp).setOnClickListener(this);
		view.findViewById(R.id.btnNotes).setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared so that each start waits for a fresh fix rather than reusing one from before the
		// stop.
		mLocation = null;
		mLocationClient.connect();
	}

	@Override
	public void onStop() {
		// The timer is cancelled first so a pending timeout cannot post a send after the fragment
		// stops.
		stopTimer();
		stopUpdate();
		super.onStop();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Updates are requested only after the connection succeeds; fixes then arrive in
		// onLocationChanged about every 5 s, and no more often than every 1 s.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}

	/**
	 * Runs on the main thread TIME_OUT (30000 ms = 30 s) after a help press with no fix.
	 * Setting alreadyTimeout first makes the resend below go out with the "location unknown" text
	 * instead of waiting again.
	 */
	private void onTimeout() {
		alreadyTimeout = true;
		stopTimer();
		if (sendMessageWhenGetLocation) {
			sendMessageWhenGetLocation = false;
			sendHelpMessage();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// If the error has a resolution, start a Google Play services activity
		// to resolve it.
		if (connectionResult.hasResolution()) {
			try {
				// The resolution activity runs on the host activity, which gets its result under
				// request code 9000, not this fragment.
				connectionResult.startResolutionForResult(getActivity(), 9000);
			} catch (IntentSender.SendIntentException e) {
				// Log the error
				e.printStackTrace();
			}
		}
		// If no resolution is available, display an error dialog
		else {
			((ActivityBase) getActivity()).showErrorDialog(connectionResult.getErrorCode());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "getAccuracy:" + location.getAccuracy());
		Log.d(TAG, "getProvider:" + location.getProvider());
		// A fix ends any wait, so the timeout is cancelled; each later fix replaces mLocation.
		stopTimer();
		mLocation = location;
		if (sendMessageWhenGetLocation) {
			sendMessageWhenGetLocation = false;
			sendHelpMessage();
		}
	}

	/**
	 * Latitude and longitude go into the location_link resource as plain decimal strings, e.g.
	 * -33.86 and 151.2.
	 */
	private String getLocationLink(Location location) {
		return getString(R.string.location_link, String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()));
	}

	/**
	 * Returns null when no geocoder is present, no address is found or the lookup throws;
	 * otherwise the lines of the first address, each after a newline, so two lines A and B give
	 * "\nA\nB".
	 */
	private String getAddressString(Location location) {
		String addressString = null;
		if (Geocoder.isPresent()) {
			List<Address> addresses = null;
			try {
				Geocoder geocoder = new Geocoder(getActivity());
				addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses.size() > 0) {
					StringBuilder sb = new StringBuilder();
					Address address = addresses.get(0);
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						sb.append("\n");
						sb.append(address.getAddressLine(i));
					}
					addressString = sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return addressString;
	}

	/**
	 * Updates are removed only while connected; disconnect is called in both cases.
	 */
	private void stopUpdate() {
		// If the client is connected
		if (mLocationClient.isConnected()) {
			/* Remove location updates for a listener.
			 * This fragment is the listener, so
			 * the argument is "this".
			 */
			mLocationClient.removeLocationUpdates(this);
		}
		/* After disconnect() is called, the client is
		 * considered "dead".
		 */
		mLocationClient.disconnect();
	}

	private void stopTimer() {
		if (timerTimeout != null) {
			timerTimeout.cancel();
			// Null marks that no timer is running, which sendHelpMessage and stopTimer rely on.
			timerTimeout.purge();
			timerTimeout = null;
		}
	}

	@Override
	public String getTitle() {
		return getString(R.string.help_screen_uppercase);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnHelp:
			// check if there is any contact
			if (isAnyContactAvailable()) {
				sendHelpMessage();
			} else {
				// ask user to input contact info
				gotoContactsEditor();
			}

			break;

		case R.id.btnNotes:
			if (callback != null) {
				callback.onNotesClicked();
			}
			break;

		default:
			break;
		}
	}

	private void gotoContactsEditor() {
		Toast.makeText(getActivity(), R.string.toast_no_contact, Toast.LENGTH_SHORT).show();
		if (callback != null) {
			callback.onNeedContactInfo();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Object tag, Object description) {
		if (requestCode == PROMPT_HELP) {
			sendHelpMessage();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Object tag, Object description) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Object tag, Object description) {
	}

	private boolean isAnyContactAvailable() {
		return (ApplicationMain.contact.userName != null)
				&& (ApplicationMain.contact.firstContactNumber != null || ApplicationMain.contact.secondContactNumber != null);
	}

	private void sendHelpMessage() {
		// Waits only if there is no fix and no timeout has happened yet; otherwise it sends now,
		// with or without a location.
		if (mLocation == null && !alreadyTimeout) {
			// wait for a location fix, or send without one after the timeout
			sendMessageWhenGetLocation = true;
			// A press while already waiting starts the wait again, on a new timer.
			stopTimer();
			// A fresh Timer is made each time because stopTimer cancels the old one, and a
			// cancelled java.util.Timer cannot schedule again.
			timerTimeout = new Timer();
			timerTimeout.schedule(new TimerTask() {
				@Override
				public void run() {
					// Handed to the main thread, where the fix arrives and the message is sent.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							onTimeout();
						}
					});
				}
			}, TIME_OUT);
		} else {
			// Reset so that the next press without a fix waits again.
			alreadyTimeout = false;
			if (ApplicationMain.contact.soundAlarm) {
				// The volume is raised before the alarm asset starts, so the alarm plays at full
				// volume.
				AudioUtil.setMaximumVolume(getActivity());
				AudioUtil.startPlayingAudioInAsset(getActivity(), "alarm.mp3", 0);
			}
			// Only non-null numbers are added, so the list has one or two entries.
			List<String> numberList = new ArrayList<String>();
			if (ApplicationMain.contact.firstContactNumber != null) {
				numberList.add(ApplicationMain.contact.firstContactNumber);
			}
			if (ApplicationMain.contact.secondContactNumber != null) {
				numberList.add(ApplicationMain.contact.secondContactNumber);
			}
			sendSMS(numberList, composeMessage());
		}
	}

	private String composeMessage() {
		// With a fix the name is paired with the location link; without one, after the timeout,
		// with the location_unknown text.
		if (mLocation != null) {
			return getString(R.string.help_message, ApplicationMain.contact.userName, getLocationLink(mLocation));
		} else {
			return getString(R.string.help_message, ApplicationMain.contact.userName,
					getString(R.string.location_unknown));
		}
	}

	private void sendSMS(List<String> numberList, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// The numbers are merged through StringUtil with a comma argument into one smsto:
		// recipient list.
		intent.setData(Uri.parse("smsto:" + StringUtil.mergeStrings(numberList, null, null, ",", false, true)));
		intent.putExtra("sms_body", message);
		// If no app can handle the intent, nothing is started and no message is sent.
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(intent);
		}
	}

}
