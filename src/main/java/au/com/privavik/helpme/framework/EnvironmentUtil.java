/*
 * Static lookups of device, storage and system state. The storage helpers turn an optional type,
 * category subfolder and file name into absolute paths under the app's external files or cache
 * directory, or under shared public storage, creating the category folder along the way. The
 * camera and recorder helpers build fixed cache paths on top of these. Other helpers query system
 * services and the PackageManager for identifiers, SIM state, memory class, installed packages,
 * camera support and running services, fetching the service anew on each call.
 */
package au.com.privavik.helpme.framework;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class EnvironmentUtil
{
	public static final String TAG = "EnvironmentUtil";

	public static String getAbsoluteAssetsPath(String name)
	{
		return "file:///android_asset/" + name;
	}

	/**
	 * Needs external storage to be available, because getExternalFilesDir returns null when it is
	 * not.
	 */
	public static String getApplicationFileDir(Context context, String type)
	{
		// search android application private storage
		File dir = context.getExternalFilesDir(type);
		return dir.getAbsolutePath();
	}
	
	public static String getApplicationCacheDir(Context context)
	{
		// search android application private storage
		File dir = context.getExternalCacheDir();
		return dir.getAbsolutePath();
	}

	/**
	 * For example, type null, category "docs" and name "a.txt" give <external files
	 * dir>/docs/a.txt. A null name returns the folder path itself.
	 */
	public static String getApplicationFileName(Context context, String type, String category, String name)
	{
		// search android application private storage
		File dir = context.getExternalFilesDir(type);
		if (category != null)
		{
			dir = new File(dir, category);
			// mkdirs also creates missing parents and just returns false when the folder already
			// exists, so repeated calls are harmless.
			dir.mkdirs();
		}
		if (name != null)
		{
			return new File(dir, name).getAbsolutePath();
		}
		return dir.getAbsolutePath();
	}
	
	public static String getApplicationCacheName(Context context, String category, String name)
	{
		// search android application private storage
		File dir = context.getExternalCacheDir();
		if (category != null)
		{
			dir = new File(dir, category);
			dir.mkdirs();
		}
		if (name != null)
		{
			return new File(dir, name).getAbsolutePath();
		}
		return dir.getAbsolutePath();
	}

	public static String getPublicFileDir(String type)
	{
		// search android public storage
		return Environment.getExternalStoragePublicDirectory(type)
			.getAbsolutePath();
	}

	public static String getPublicFileName(String type, String category, String name)
	{
		// search android public storage
		File dir = null;
		// A null type falls back to the root of external storage instead of a typed public folder.
		if (type != null)
			dir = Environment.getExternalStoragePublicDirectory(type);
		else
			dir = Environment.getExternalStorageDirectory();
		if (category != null)
		{
			dir = new File(dir, category);
			dir.mkdirs();
		}
		if (name != null)
		{
			return new File(dir, name).getAbsolutePath();
		}
		return dir.getAbsolutePath();
	}

	public static void clearApplicationCacheDir(Context context)
	{
		// search android application private storage
		File dataDir = context.getExternalCacheDir();
		if (dataDir != null)
		{
			// Only direct entries are removed. A category subfolder that still holds files stays,
			// because File.delete removes only files and empty folders.
			if (dataDir.exists() && dataDir.isDirectory())
			{
				// now delete all files
				for (File file : dataDir.listFiles())
					file.delete();
			}
		}
	}

	public static String getAndroidID(Context context)
	{
		return android.provider.Settings.Secure.getString(context
			.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context)
	{
		WifiInfo infos = ((WifiManager) context
			.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// Returns null when there is no connection info.
		if (infos != null)
			return infos.getMacAddress();
		return null;
	}

	public static String getIMEI(Context context)
	{
		return ((TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getIMSI(Context context)
	{
		return ((TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	public static boolean hasSimCard(Context context)
	{
		// True only in SIM_STATE_READY. An absent, locked or PIN-required card reports false.
		return ((TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getPhoneNumber(Context context)
	{
		return ((TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}

	public static String getSimSerial(Context context)
	{
		return ((TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
	}

	public static String getUUID(String name)
	{
		try
		{
			// nameUUIDFromBytes makes a name-based version 3 (MD5) UUID, so the same name always
			// maps to the same string. A null name throws inside the try and yields null.
			return UUID.nameUUIDFromBytes(name.getBytes("utf-8")).toString();
		}
		catch (Exception e)
		{

		}
		return null;
	}

	public static int getActivityMemory(Context context)
	{
		// The memory class is the per-app heap limit, in megabytes.
		return ((ActivityManager) context
			.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}
	
	public static File getRecorderAudioFile(Context context, boolean delete)
	{
		// Fixed path <external cache>/audio/recorder.3gp. With delete true, any earlier file there
		// is removed, so the caller gets a path with nothing at it.
		File audio = new File(EnvironmentUtil.getApplicationCacheName(
			context, "audio", "recorder.3gp"));
		if (delete && audio.exists())
			audio.delete();
		return audio;
	}
	
	public static File getCameraImageFile(Context context, boolean delete)
	{
		File picture = new File(EnvironmentUtil.getApplicationCacheName(
			context, "picture", "camera.jpg"));
		if (delete && picture.exists())
			picture.delete();
		return picture;
	}

	public static File getCameraImageFile(Context context, boolean delete, String fn)
	{
		// Same delete rule as the cache variant, but the path comes straight from fn.
		File picture = new File(fn);
		if (delete && picture.exists())
			picture.delete();
		return picture;
	}

	public static File getCameraVideoFile(Context context, boolean delete)
	{
		File movie = new File(EnvironmentUtil.getApplicationCacheName(
			context, "movie", "camera.3gp"));
		if (delete && movie.exists())
			movie.delete();
		return movie;
	}
	
	/**
	 * Reads the first row's DATA column, which is the file path the media store keeps for the
	 * item. Returns null when the query gives no cursor or no rows, and the cursor is closed in
	 * both cases.
	 */
	public static String getRealImagePath(Context context, Uri uri)
	{
		String path = null;
		String[] projection = new String[]{MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri,
			projection, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			path = cursor.getString(0);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return path;
	}
	
	public static String getRealVideoPath(Context context, Uri uri)
	{
		String path = null;
		String[] projection = new String[]{MediaStore.Video.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri,
			projection, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			path = cursor.getString(0);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return path;
	}
	
	/**
	 * Any exception, not only NameNotFoundException, reports false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		boolean installed;
		try
		{
			PackageManager pm = context.getPackageManager();
			// throws NameNotFoundException for a package that is not installed, with or without a
			// launcher activity
			pm.getPackageInfo(packageName, 0);
			installed = true;
		}
		catch(Exception e)
		{
			installed = false;
		}
		return installed;
	}

	public static boolean hasCamera(Context context)
	{
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public static boolean isExecutorEligible()
	{
		// check is Android 3.0 or over
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return true;
		return false;
	}

	public static boolean isServiceRunning(Context context, String packageName, String className)
	{
		@SuppressWarnings("deprecation")
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null)
		{
			// Integer.MAX_VALUE asks for every running service. A match needs both the package
			// name and the class name to be equal.
			List<RunningServiceInfo> list = activityManager.getRunningServices(Integer.MAX_VALUE);
			if (list != null)
			{
				for (RunningServiceInfo info : list)
				{
					if (packageName.equals(info.service.getPackageName()) &&
						className.equals(info.service.getClassName()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public static void fakeLocale(Context context, Locale locale)
	{
		Resources res = context.getResources();
		AssetManager am = res.getAssets();
		DisplayMetrics dm = res.getDisplayMetrics();
		// The configuration is copied, so setting the locale leaves the context's own
		// Configuration object unchanged.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		new Resources(am, dm, config);
	}
}
