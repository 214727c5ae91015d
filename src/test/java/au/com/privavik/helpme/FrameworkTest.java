/*
 * Exercises two framework classes under Robolectric: the local broadcasts LocationUtil sends on a
 * timeout and on a location, and how ScaledImageViewVertical measures a 2:1 image. The location
 * test keeps one receiver and one events list across two update rounds on the same LocationUtil,
 * so the second round's event is expected at index 1. Time on the main looper moves only when the
 * test idles it, which is what lets the timeout fire on cue.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import au.com.privavik.helpme.framework.LocationUtil;
import au.com.privavik.helpme.framework.ScaledImageViewVertical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The framework classes that no screen uses yet.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void locationUtilTellsOfTheTimeoutAndOfTheFix() {
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(LocationUtil.EVENT_LOCATION_CHANGED));
        LocationUtil locationUtil = new LocationUtil(context);

        // With 1 as the fourth argument and no location given, 1.5 s of looper time is enough for
        // LocationUtil to broadcast an event with TIMEOUT set.
        locationUtil.startUpdates(true, false, LocationUtil.PROVIDER_GPS_ONLY, 1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, events.size());
        assertTrue(events.get(0).getBooleanExtra(LocationUtil.TIMEOUT, false));

        // A second round with 30 in that place; the simulated location arrives at once, so only
        // the location event is expected and no timeout.
        locationUtil.startUpdates(true, false, LocationUtil.PROVIDER_GPS_ONLY, 30, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-33.8688);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        // The location travels as a Location parcelable under LOCATION; a delta of 0 demands the
        // exact latitude.
        assertEquals(-33.8688, ((Location) events.get(1).getParcelableExtra(LocationUtil.LOCATION)).getLatitude(), 0);
    }

    @Test
    public void scaledImageViewTakesAWiderExactWidthAfterANarrowerBound() {
        ScaledImageViewVertical view = new ScaledImageViewVertical(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        // The first pass bounds the width to 100 px, and this pass must not keep that width: a
        // 200x100 bitmap at an exact 300 px width gives 300 * 100 / 200 = 150 px of height.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }
}
