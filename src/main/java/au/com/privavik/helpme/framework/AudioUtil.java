/*
 * Plays audio files bundled in the app's assets on the music stream, and manages that stream's
 * volume around playback. setMaximumVolume stores the current music volume in a static field
 * before raising it, and restoreOriginalVolume writes that stored value back, so the two are meant
 * to be called in that order. startPlayingAudioInAsset hands back a MediaPlayer that the caller
 * owns and later passes to the pause, resume and stop helpers.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioUtil
{
	/**
	 * Shared by all callers. It holds 0 until setMaximumVolume runs, and a second setMaximumVolume
	 * call overwrites it with whatever volume is current at that moment.
	 */
	private static int mOriginalVolume;

	public static void restoreOriginalVolume(Context context)
	{
		setVolume(context, mOriginalVolume);
	}

	public static void setVolume(Context context, int vol)
	{
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 changes the level without showing the system volume panel or playing a feedback
		// sound.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
	}

	public static void setMaximumVolume(Context context)
	{
		// backup original volume then set maximum volume for sound
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		mOriginalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC,
			am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	}

	/**
	 * offset is in milliseconds, and only values above 0 cause a seek. Returns null when any step
	 * throws, for example when the asset name does not exist.
	 */
	public static MediaPlayer startPlayingAudioInAsset(Context context, String name, int offset)
	{
		try
		{
			AssetFileDescriptor afd = context.getAssets().openFd(name);
			MediaPlayer mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(afd.getFileDescriptor(),
				afd.getStartOffset(), afd.getLength());
			// The player keeps its own copy of the descriptor.
			afd.close();
			// prepare blocks until the player is ready, and seekTo needs the prepared state, so
			// the order here matters.
			mp.prepare();
			if (offset > 0)
				mp.seekTo(offset);
			mp.start();
			return mp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void pausePlayingAudio(MediaPlayer mp)
	{
		if (mp != null)
			mp.pause();
	}

	public static void resumePlayingAudio(MediaPlayer mp)
	{
		if (mp != null)
			mp.start();
	}

	public static void stopPlayingAudio(MediaPlayer mp)
	{
		if (mp != null)
		{
			mp.stop();
			// After release this player cannot be reused, so a new one must come from
			// startPlayingAudioInAsset.
			mp.release();
		}
	}
}
