/*
 * Shows a splash layout with the action bar hidden, and once the fragment has stayed resumed for
 * two seconds it calls onSplashDue on the host's listener. onResume schedules a fresh Timer every
 * time and onPause cancels it, so leaving and coming back restarts the full wait.
 */
package au.com.privavik.helpme.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.privavik.helpme.R;
import au.com.privavik.helpme.framework.CallbackUtil;
import au.com.privavik.helpme.framework.FragmentBase;

import java.util.Timer;
import java.util.TimerTask;

public class SplashFragment extends FragmentBase {

    public static final String TAG = SplashFragment.class.getSimpleName();

    /**
     * Delay in milliseconds before the host is told.
     */
    private static final long TIME_OUT = 2000L;

    private SplashFragmentListener callback;
    private Timer timerTimeout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // May be null; onTimeout checks it before calling.
        callback = CallbackUtil.getCallback(SplashFragmentListener.class, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    /**
     * Showing the bar here undoes the hide in onResume, so the next screen gets its action bar
     * back. The timer stops too, so the host is not told while away; onResume starts it again.
     */
    @Override
    public void onPause() {
        stopTimer();
        ((ActionBarActivity) getActivity()).getSupportActionBar().show();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ActionBarActivity) getActivity()).getSupportActionBar().hide();

        timerTimeout = new Timer();
        timerTimeout.schedule(new TimerTask() {
            public void run() {
                onTimeout();
            }
        }, TIME_OUT);
    }

    /**
     * Synchronized because it is called from onPause on the main thread and from onTimeout on the
     * Timer's own thread; nulling the field makes a second call do nothing.
     */
    private synchronized void stopTimer() {
        if (timerTimeout != null) {
            timerTimeout.cancel();
            timerTimeout.purge();
            timerTimeout = null;
        }
    }

    private void onTimeout() {
        // Stopping first lets the timer thread end and leaves a later onPause nothing to cancel.
        stopTimer();
        if(callback != null) {
            callback.onSplashDue();
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    public interface SplashFragmentListener {
        public abstract void onSplashDue();
    }
}
