/*
 * Waits, without a view, until Google Play services can be connected: a LocationClient connects in
 * onStart, and on success it is disconnected at once and the host is told through
 * InstallGooglePlayServicesFragmentListener. A connection failure that has a resolution starts the
 * Play services resolution flow; one without a resolution goes to the host's error dialog. While
 * resumed the action bar's home and Up are turned off, and onStop turns them back on. The host
 * activity is cast to both ActionBarActivity and ActivityBase.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.privavik.helpme.activity.ActivityBase;
import au.com.privavik.helpme.framework.CallbackUtil;
import au.com.privavik.helpme.framework.FragmentBase;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

public class InstallGooglePlayServicesFragment extends FragmentBase implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	public static final String TAG = "InstallGooglePlayServicesFragment";

	LocationClient mLocationClient;

	private InstallGooglePlayServicesFragmentListener callback;

	public interface InstallGooglePlayServicesFragmentListener {
		void onGooglePlayServicesInstalled();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = CallbackUtil.getCallback(InstallGooglePlayServicesFragmentListener.class, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		mLocationClient = new LocationClient(getActivity(), this, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No layout: the fragment only probes the connection.
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
		mLocationClient.connect();
	}

	@Override
	public void onStop() {
		disconnect();
		ActionBar actionBar = getActionBar();
		// Restores the home and Up that onResume turned off.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	private ActionBar getActionBar() {
		// Throws ClassCastException if the host is not an ActionBarActivity.
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// The client is only used to test the connection, so it is released before the host is
		// notified.
		disconnect();
		if (callback != null) {
			callback.onGooglePlayServicesInstalled();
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

	private void disconnect() {
		mLocationClient.disconnect();
	}
}
