/*
 * Drives the help button from the main screen through to the SMS composer. setUp grants fine
 * location, makes every MediaPlayer report a 2000 ms length with no preparation delay and records
 * each created player in players, so a test can tell whether the alarm started; installSmsApp
 * gives the SENDTO intent somewhere to go. Each test saves a contact, presses btnHelp and checks
 * the started SMS intent against the help_message string, built with either a location link or
 * location_unknown.
 */
package au.com.privavik.helpme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import au.com.privavik.helpme.activity.MainActivity;
import au.com.privavik.helpme.fragment.ContactEditorFragment;
import au.com.privavik.helpme.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpMessageTest {

    /**
     * Filled by the MediaPlayer create listener; an empty list means no alarm was started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppRunner.installSmsApp();
    }

    @Test
    public void helpWaitsForAFixThenTextsBothContactsWithTheLocationAndSoundsTheAlarm() {
        // The alarm checks below rely on the true last argument; the timeout test saves false and
        // expects no player.
        AppRunner.saveContact("Alex", "0412345678", "0498765432", true);
        MainActivity activity = AppRunner.launchToMainScreen();

        activity.findViewById(R.id.btnHelp).performClick();
        // Nothing is sent before a location arrives: the message waits for it.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppRunner.giveFixInSydney();
        AppRunner.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0412345678,0498765432", sms.getDataString());
        // The coordinates appear in the body as the text -33.8688 and 151.2093 inside the
        // location_link string.
        assertEquals(activity.getString(R.string.help_message, "Alex",
                activity.getString(R.string.location_link, "-33.8688", "151.2093")), sms.getStringExtra("sms_body"));
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Besides playing, the alarm must have raised the music stream to its maximum.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void helpWithoutAFixSendsLocationUnknownAfterTheTimeout() {
        AppRunner.saveContact("Alex", "0412345678", "0498765432", false);
        MainActivity activity = AppRunner.launchToMainScreen();

        activity.findViewById(R.id.btnHelp).performClick();
        // A second press starts the 30 s wait again.
        AppRunner.idleFor(5000);
        activity.findViewById(R.id.btnHelp).performClick();
        // Idle time adds up to 5 + 27 = 32 s after the first press but only 27 s after the second,
        // so finding no SMS yet proves the second press restarted the wait.
        AppRunner.idleFor(27000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Allows up to 10 s more for the restarted wait, which ends 30 s after the second press.
        AppRunner.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:0412345678,0498765432", sms.getDataString());
        assertEquals(activity.getString(R.string.help_message, "Alex", activity.getString(R.string.location_unknown)),
                sms.getStringExtra("sms_body"));
        // No player is created when the contact was saved with false.
        assertTrue(players.isEmpty());
    }

    @Test
    public void helpWithoutAContactAsksForOne() {
        MainActivity activity = AppRunner.launchToMainScreen();
        AppRunner.openSection(activity, R.id.btnHome, HomeFragment.class);

        activity.findViewById(R.id.btnHelp).performClick();

        // With no saved contact the press gives a toast and opens the contact editor instead of
        // sending.
        assertEquals(activity.getString(R.string.toast_no_contact), ShadowToast.getTextOfLatestToast());
        AppRunner.waitFor(() -> AppRunner.shown(activity) instanceof ContactEditorFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
