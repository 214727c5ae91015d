package au.com.privavik.helpme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.application.ApplicationMain;
import au.com.privavik.helpme.fragment.InstallGooglePlayServicesFragment;
import au.com.privavik.helpme.model.Contact;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone would and waits, in real time for its timers and in looper time for
 * the rest, until the screen the test needs is shown.
 */
public class AppRunner {

    public static void installGooglePlayServices() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    /**
     * Saves a contact as the Contacts screen would, and loads it as a new start of the app would.
     */
    public static void saveContact(String name, String firstNumber, String secondNumber, boolean soundAlarm) {
        Contact contact = new Contact();
        contact.userName = name;
        contact.firstContactNumber = firstNumber;
        contact.secondContactNumber = secondNumber;
        contact.soundAlarm = soundAlarm;
        contact.save(RuntimeEnvironment.getApplication());
        ApplicationMain.contact = Contact.load(RuntimeEnvironment.getApplication());
    }

    /**
     * The last activity launched, for a test that sends it away and back.
     */
    public static ActivityController<MainActivity> launched;

    /**
     * Starts the activity that the manifest names as the launcher, with the launcher's intent.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            return launched = Robolectric.buildActivity((Class<MainActivity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Launches with Google Play services installed and waits past the splash for the first
     * section.
     */
    public static MainActivity launchToMainScreen() {
        installGooglePlayServices();
        MainActivity activity = launch().get();
        waitFor(() -> shown(activity) != null && activity.getSupportFragmentManager().findFragmentById(R.id.navigationDrawer) != null
                && !(shown(activity) instanceof InstallGooglePlayServicesFragment));
        // The permission requests of the start.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Opens a section through its button in the navigation drawer.
     */
    public static Fragment openSection(MainActivity activity, int buttonId, Class<? extends Fragment> fragmentClass) {
        activity.findViewById(buttonId).performClick();
        waitFor(() -> fragmentClass.isInstance(shown(activity)));
        return shown(activity);
    }

    /**
     * An app that answers smsto:, as a phone's messaging app does.
     */
    public static void installSmsApp() {
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.ComposeActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);
    }

    /**
     * Waits until the app asks the phone for GPS fixes, then gives it one in Sydney's centre.
     */
    public static void giveFixInSydney() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        waitFor(() -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-33.8688);
        location.setLongitude(151.2093);
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * An address on this machine where no server listens.
     */
    public static String addressWithNoServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Starts stubs/google-apis/GoogleApisStandIn.java as the README does, on a free port; returns
     * the process, whose first line gave the address in baseUrl.
     */
    public static Process startStandInServer(StringBuilder baseUrl) throws Exception {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/google-apis/GoogleApisStandIn.java", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        baseUrl.append(line.substring(line.indexOf("http")));
        return process;
    }

    /**
     * A finger's tap: touch down and up on the view, which clicks it only if it takes clicks.
     */
    public static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(100);
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
        }
    }

    /**
     * Lets the given real time pass, running the main thread's work meanwhile.
     */
    public static void idleFor(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
