/*
 * Static helpers for a game activity, grouped by task: status-code mapping, clock and calendar
 * arithmetic, asset reading, notifications and dialogs, RSA signature checks, gzip and Base64
 * conversion, installer and settings checks, and disk-space queries. Most helpers reach the
 * platform through iXActivity.m_Activity, so that activity must be set before they are called.
 * Many of them swallow exceptions and return a fallback value (empty string, false, 0, null or the
 * input bytes), so callers cannot tell failure from a real result. The only shared state is
 * deviceInfo, created lazily by initDeviceInfo and read by both disk-space methods to pick their
 * measuring path.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.whaletrailfrenzy.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Generic Utilities
 *
 */
public final class AppUtils
{
	// Private Statics
	private static AppInstallInfo	deviceInfo = null;

	//
	// Normalize Status Code
	// 
	public static int normalizeStatus(int status)
	{

		// Mapping: 0 and 2 give 0, 1 gives 1, 3 and 5 give 3, 4 and 257 give 2, and 258 and 259
		// pass through unchanged. Any other value, such as 6 or -1, falls out of the switch and
		// returns -1. getBillingPackage depends on the results for 1, 2 and 3.
		switch (status)
		{

		case 0:
		case 2:
			return 0;

		case 1:
			return 1;

		case 3:
			return 3;

		case 4:
		case 257:
			return 2;

		case 5:
			return 3;

		case 258:
			return 258;

		case 259:
			return 259;
		}


		// Error
		return -1;

	} // normalizeStatus

	//
	// Elapsed Time Since Last
	//
	public static int elapsedSince(long time)
	{
		// The time argument must come from the same boot-relative clock; for example, time = now -
		// 5000 gives 5000. The cap at 2,000,000,000 keeps the later cast within int range.
		final long now = SystemClock.elapsedRealtime();
		long value = (now - time);

		// Upper Bound
		if (value > 2000000000L)
			value = 2000000000L;

		// Min Bounds
		int returnValue = (int) value;
		// A time later than now, such as one saved before a reboot, gives a negative difference,
		// and that difference is clamped to 0 here.
		if (returnValue < 0) returnValue = 0;
		return returnValue;

	} // elapsedSince


	//
	// Days Between ( Max 3 )
	//
	public static int daysBetween(long time1, long time2)
	{
		// Stays 0 when time1 is after time2, because only forward spans are counted.
		int dayDiff = 0;

		// Only Count Forwards
		if (time1 <= time2)
		{
			// End Day ( Time 2 )
			Calendar calomaxtime = Calendar.getInstance();
			calomaxtime.setTimeInMillis(time2);
			// Both instants are truncated to local midnight, so the method counts calendar-day
			// boundaries rather than 24-hour spans: 23:59 on one day to 00:01 on the next counts
			// as 1.
			calomaxtime.set(Calendar.HOUR_OF_DAY, 0);
			calomaxtime.set(Calendar.MINUTE, 0);
			calomaxtime.set(Calendar.SECOND, 0);
			calomaxtime.set(Calendar.MILLISECOND, 0);

			// Start Day ( Time 1 )
			Calendar calstart = Calendar.getInstance();
			calstart.setTimeInMillis(time1);
			calstart.set(Calendar.HOUR_OF_DAY, 0);
			calstart.set(Calendar.MINUTE, 0);
			calstart.set(Calendar.SECOND, 0);
			calstart.set(Calendar.MILLISECOND, 0);

			// Get Days in Between
			while (calstart.before(calomaxtime) && dayDiff < 3)
			{
				dayDiff++;
				calstart.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		return dayDiff;
	}

	//
	// Read Asset Text
	// 
	public static String readAssetText(String assetName)
	{
		// Starts empty, so a missing asset returns "" rather than null, and a read that fails
		// partway returns the lines read up to that point.
		String assetBody = "";

		// Read the Asset
		BufferedReader assetReader = null;
		try
		{
			assetReader = new BufferedReader(new InputStreamReader(iXActivity.m_Activity.getAssets().open(assetName)));
			String line;
			while ((line = assetReader.readLine()) != null)
			{
				// Every line, including the last, gets "\n" appended, so original CRLF endings and
				// a missing final newline are both normalised to a trailing "\n".
				assetBody = assetBody + line + "\n";
			}
		}

		// Catch any Exception
		catch (Exception e)
		{
		}

		// Close the Reader
		finally
		{
			if (assetReader != null)
			{
				try
				{
					assetReader.close();
				}

				// Catch any Exception
				catch (Exception e)
				{
				}
			}
		}

		return assetBody;
	}

	//
	// Cancel Notifications
	//
	public static void cancelNotifications()
	{
		try 
		{
			// cancelAll removes every notification posted by this app, including those shown by
			// showNotification under any tag.
			NotificationManager notificationManager = (NotificationManager) iXActivity.m_Activity.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}

		// Catch any Exceptions
		catch (Exception e) 
		{
		}
	} // cancelNotifications

	//
	// Centre Text Inside Dialog
	//
	public static void centerDialogText(AlertDialog dialog)
	{
		try
		{
			// The message view and the title view are centred separately; either may be absent,
			// which the null checks skip.
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);					
			if (textView != null) textView.setGravity(Gravity.CENTER);
			// The platform title id is looked up by name at runtime; if the lookup or the cast
			// fails, the catch leaves the dialog as it is.
			int resourceId = iXActivity.m_Activity.getResources().getIdentifier("alertTitle", "id", "android");
			textView = (TextView) dialog.findViewById(resourceId);				
			if (textView != null) textView.setGravity(Gravity.CENTER);
		}

		// Catch any Exception
		catch (Exception e)
		{
		}
	} // centerDialogText

	//
	// Delete Folder Recursively
	// 
	public static void deleteRecursively(File fileOrDirectory)
	{
		if (fileOrDirectory != null)
		{
			try
			{
				// Loop Directories
				if (fileOrDirectory.isDirectory())
				{
					// Children are deleted before their directory, so the directory is empty by
					// the time delete runs. listFiles returns null for an unreadable directory;
					// the resulting exception is caught in this call only, and the directory is
					// then left in place.
					for (File child : fileOrDirectory.listFiles())
					{
						deleteRecursively(child);
					}
				}

				// Delete File
				fileOrDirectory.delete();
			}

			// Catch any Exception
			catch (Exception e)
			{
			}
		}
	} // deleteRecursively

	//
	// Show a Notification
	// 
	public static void showNotification(String title, String message, String tag, Intent intent)
	{
		try
		{
			NotificationManager notificationManager = (NotificationManager)iXActivity.m_Activity.getSystemService(Context.NOTIFICATION_SERVICE);
			String tickerText = title + " - " + message;
			long time = System.currentTimeMillis();
			// The tap action is attached through the older setLatestEventInfo call instead of a
			// builder.
			Notification notification = new Notification(R.drawable.icon, tickerText, time);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Request code 0 with FLAG_UPDATE_CURRENT means matching intents share one
			// PendingIntent, whose extras are replaced by those of the latest call.
			PendingIntent pendingIntent = PendingIntent.getActivity(iXActivity.m_Activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(iXActivity.m_Activity, title, message, pendingIntent);
			// Posting under the caller's tag with a fixed id of 0 means a second notification with
			// the same tag replaces the first.
			notificationManager.notify(tag, 0, notification);
		}

		// Catch any Exception
		catch (Exception e)
		{
		}
	} // showNotification


	//
	// Check For Aptoide Install
	//
	public static boolean checkAptoideInstall(Activity activity)
	{
		// The installer name is null for sideloaded installs. Any installer whose package name
		// contains "aptoide" triggers the prompt.
		final String storeName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		final boolean isAptoideInstall = ((storeName != null) && storeName.contains("aptoide"));

		// Ask Aptoide installs to reinstall from Google Play
		if (isAptoideInstall && GamePromptManager.isPlayServicesAvailable())
		{
			// The dialog is only queued for the UI thread, so true returns at once, before the
			// user responds.
			iXActivity.m_Activity.runOnUiThread(new Runnable() { public void run()
			{
				// Build Dialog
				AlertDialog.Builder dialog = new AlertDialog.Builder(iXActivity.m_Activity);
				dialog.setCancelable(false);
				dialog.setTitle("Thanks!");
				dialog.setIcon(R.drawable.icon);
				dialog.setMessage("Thanks for downloading our game.\n\nWe'd like to give you the best possible experience and because the game makes extensive use of Google Play Games Services, we'd like to ask you to please install it directly from Google Play.\n\nWe'll now take you to Google Play to ensure that you have the latest version and that the application has not been tampered with.\n\nPlease note you may need to uninstall this version in order to receive the be able to install the official version from Google Play.\n\nThanks for your support and we hope you enjoy our game!");

				// OK Button
				dialog.setPositiveButton( "Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The dialog cannot be cancelled, so this button is the only way out: it
						// opens the store page and then finishes the activity.
						dialog.dismiss(); iXActivity.m_Activity.openStorePage(); iXActivity.m_Activity.finish();
					}
				} );

				// Show Dialog
				AlertDialog alert = dialog.create();
				alert.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
				alert.show();
			}});

			return true;
		}

		return false;
	}

	//
	// Is Signature Invalid
	// 
	public static boolean isSignatureInvalid(String key, String message, String signature)
	{
		// Starts true, so a bad Base64 string, a malformed key or an unavailable algorithm all
		// report invalid. Only a verify call that succeeds yields false.
		boolean invalid = true;
	    try
	    {
			// Same steps as isSignatureInvalidSha1, except that RsaVerifier is used in place of
			// java.security.Signature.
			RsaVerifier rsaVerifier = RsaVerifier.getInstance("SHA1withRSA");
		    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Base64Codec.decode(key);
		    // The key must be Base64 of a DER X.509 SubjectPublicKeyInfo for an RSA key.
		    PublicKey publicKey = keyFactory.generatePublic( new X509EncodedKeySpec(Base64Codec.decode(key)) );
			rsaVerifier.initVerify(publicKey);
			// getBytes uses the platform default charset, so the signer must have encoded the
			// message the same way.
			rsaVerifier.update(message.getBytes());
			if (rsaVerifier.verify(Base64Codec.decode(signature)))
				invalid = false;
	    }

		// Catch any Exception
	    catch (Exception e)
	    {
	    }

		return invalid;
	}


		//
		// Is Signature Invalid
		// 
		public static boolean isSignatureInvalidSha1(String key, String message, String signature)
		{
			boolean invalid = true;
		    try
		    {
			    Signature sig = Signature.getInstance("SHA1withRSA");
			    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				Base64Codec.decode(key);
			    PublicKey publicKey = keyFactory.generatePublic( new X509EncodedKeySpec(Base64Codec.decode(key)) );
			    sig.initVerify(publicKey);
			    sig.update(message.getBytes());
			    if (sig.verify(Base64Codec.decode(signature)))
					invalid = false;
		    }

			// Catch any Exception
		    catch (Exception e)
		    {
		    }

			return invalid;
		}

	//
	// Compress Data
	// 
	public static byte[] gzipCompress(byte[] data)
	{
		// Defaults to the input, so on failure the caller gets the original bytes back
		// uncompressed, indistinguishable from success.
		byte[] compressed = data;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutputStream = null;
		try
		{
			gzipOutputStream = new GZIPOutputStream(outputStream);
			gzipOutputStream.write(data);
			// close writes the gzip trailer, so it must run before toByteArray or the output would
			// be truncated.
			gzipOutputStream.close();
			compressed = outputStream.toByteArray();
		}

		// Catch any Exceptions
		catch (Exception e)
		{
		}

		return compressed;
	}

	//
	// Format Duration of Time
	// 			   	
	public static String formatDuration(long duration)
	{
		// No Duration
		String remaining = "";
		// Zero or negative durations return "".
		if (duration <= 0) return remaining;

        // Days
		long remainingDuration = duration;
		long days = TimeUnit.MILLISECONDS.toDays( remainingDuration );
		// Each unit is peeled off the remainder in turn: 90,061,000 ms gives 1 day, then 1 hour,
		// then 1 minute, leaving 1,000 ms, or one second.
		remainingDuration = duration - TimeUnit.DAYS.toMillis( days );

        // Hours
		long hours = TimeUnit.MILLISECONDS.toHours( remainingDuration );
		remainingDuration = remainingDuration - TimeUnit.HOURS.toMillis( hours );

        // Minutes
		long minutes = TimeUnit.MILLISECONDS.toMinutes( remainingDuration );
		remainingDuration = remainingDuration - TimeUnit.MINUTES.toMillis( minutes );

        // Seconds ( Not Shown )
		long seconds = TimeUnit.MILLISECONDS.toSeconds( remainingDuration );

        // Build String
		StringBuilder str = new StringBuilder(64);
		// Days and hours are omitted when zero, but minutes are always appended, so 30,000 ms
		// gives "0 Minutes". Labels stay plural whatever the count, as in "1 Days".
		if (days > 0)
		{
			str.append(days);
			str.append(" Days ");
		}
		if (hours > 0)
		{
			str.append(hours);
			str.append(" Hours ");
		}
		str.append(minutes);
		str.append(" Minutes");

		return str.toString();
	}

	//
	// Warn If We Finish Activities
	// 
	public static void warnIfDontKeepActivities()
	{
		int alwaysFinish = 0;
		try
		{
			// A missing setting makes getString return null and parseInt throw, which leaves 0 and
			// skips the warning.
			alwaysFinish = Integer.parseInt(Settings.System.getString(iXActivity.m_Activity.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES));
		}

		// Catch any Exception
		catch (Exception e)
		{
		}

		if (alwaysFinish != 0)
		{
			iXActivity.m_Activity.runOnUiThread(new Runnable() { public void run()
			{
				// Build Dialog
				AlertDialog.Builder dialog = new AlertDialog.Builder(iXActivity.m_Activity);
				dialog.setCancelable(false);
				dialog.setTitle("Warning: Don't Keep Activities");
				dialog.setIcon(R.drawable.icon);
				dialog.setMessage("You appear to have the 'Don't Keep Activities' option selected on your device (typically found under developer options).\n\nThis option will prevent this game functioning correctly.\n\nPlease disable this option and start the game again.");

				// OK Button
				dialog.setPositiveButton( "Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// The dialog cannot be cancelled, so acknowledging it always ends the
						// activity.
						dialog.dismiss(); iXActivity.m_Activity.finish();
					}
				} );

				// Show Dialog
				AlertDialog alert = dialog.create();
				alert.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
				alert.show();
			}});
		}
	}

	//
	// Day Changed
	// 
	public static boolean isDifferentDay(long from, long to)
	{
		// Starts true, so the only case that skips the check below, a from of 0 with a positive
		// to, reports a new day.
		boolean difference = true;

			// A zero 'from' with a positive 'to' always counts as different
			if (from != 0 || to <= 0)
			{
				// Check Difference
				if (from <= to)
				{
					difference = false;

					final Calendar current	= Calendar.getInstance();
					final Calendar last		= Calendar.getInstance();
					last.setTimeInMillis( from );
					current.setTimeInMillis( to );

					// This is a difference
					if (current.get(Calendar.DATE)  > last.get(Calendar.DATE) 		&&
						current.get(Calendar.MONTH) >= last.get(Calendar.MONTH) &&
						current.get(Calendar.YEAR)  >= last.get(Calendar.YEAR))
					{
						difference = true;
					}

					// This is a difference
					else if (current.get(Calendar.MONTH) > last.get(Calendar.MONTH))
					{
						if (current.get(Calendar.YEAR)  >= last.get(Calendar.YEAR))
						{
							difference = true;
						}
					}

					// Difference
					else if (current.get(Calendar.YEAR)  > last.get(Calendar.YEAR))
					{
						// Moving from a December to a January fails both tests above, so the YEAR
						// test is what catches a change of year.
						difference = true;
					}
				}

				// Going Backwards
				else
				{
					difference = false;
				}
			}

		return difference;
	}

	//
	// Is Package Installed
	//
	public static boolean isPackageInstalled(String packageName)
	{
		boolean installed = false;
		try
		{
			// getApplicationInfo throws when the package is unknown, which leaves installed false.
			iXActivity.m_Activity.getPackageManager().getApplicationInfo(packageName, 0);
			installed = true;
		}

		// Catch any Exception
		catch (Exception e)
		{
		}

		return installed;
	}

	//
	// Decompress Data
	// 
	public static byte[] gzipDecompress(byte[] compressed)
	{
		// Defaults to the input, so data that is not gzip, or fails partway through, comes back
		// unchanged.
		byte[] decompressed = compressed;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		GZIPInputStream gzipInputStream = null;
		try
		{
			gzipInputStream = new GZIPInputStream( new ByteArrayInputStream(compressed) );
			byte[] buffer = new byte[4096];
			int bytesRead;
			// The data is read in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((bytesRead = gzipInputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, bytesRead);
			}
			decompressed = outputStream.toByteArray();
		}

		// Catch any Exception
		catch (Exception e)
		{
		}
		finally
		{
			// gzipInputStream is still null if the data is not gzip
			try { gzipInputStream.close(); }
			catch (Exception e) { }
		}

		return decompressed;
	}

	//
	// Get Next Day Start
	//
	public static long nextDayStart(long currentTime)
	{
		// The result is local midnight of the following calendar day, not currentTime plus 24
		// hours. The add rolls over month and year boundaries and follows daylight-saving shifts.
		Calendar loginTime = Calendar.getInstance();
		loginTime.setTimeInMillis( currentTime );	

		// Get Start of Day
		loginTime.set	( Calendar.HOUR_OF_DAY, 0 );
		loginTime.set	( Calendar.MINUTE, 0 );
		loginTime.set	( Calendar.SECOND, 0 );
		loginTime.set	( Calendar.MILLISECOND, 0 );

		loginTime.add	( Calendar.DAY_OF_MONTH, 1 );

		return loginTime.getTimeInMillis();
	}

	//
	// Schedule Next Day ( the daily reminder is due when the day after currentTime starts )
	//
	public static void scheduleNextDay(long currentTime)
	{
		// The start of the next day is stored under "DailyReminderTime" in GameSettings.
		GameSettings.setLong("DailyReminderTime", nextDayStart(currentTime));
	}

	//
	// Return Random Token
	//
	public static String randomToken()
  	{
		SecureRandom random = new SecureRandom();
		// 130 random bits in base 32 give at most 26 characters, and leading zero bits give fewer.
		return new BigInteger( 130, random ).toString( 32 );
    }

	//
	// Encode Bytes
	//
	public static String encodeBytes(byte[] bytes)
	{
		return Base64Codec.encode(bytes);
	}

	//
	// Decode Bytes
	//
	public static byte[] decodeBytes(String bytes)
	{
		byte[] decoded = null;
		try
		{
			// Returns null on any decode failure, so callers must check for null.
			decoded = Base64Codec.decodeStrict(bytes);
		}

		// Catch any Exception
		catch (Exception e)
		{
		}

		return decoded;
	}

	//
	// Get Boot Time ( Epoch )
	//
	public static long getBootTimeEpoch()
	{
		// The wall-clock time at boot: a current time of 1,000,000 with 400,000 elapsed gives
		// 600,000. The value moves whenever the user changes the clock.
		return (System.currentTimeMillis() - SystemClock.elapsedRealtime());
	}

	//
	// Is Automatic Time Enabled
	//
	public static boolean isAutoTimeEnabled()
	{
		int autoTime = 0;

		// API 17 moved AUTO_TIME to Settings.Global. There is no catch here, so a missing value
		// makes parseInt throw to the caller.
		if (Build.VERSION.SDK_INT < 17)	// Build.VERSION_CODES.JELLY_BEAN_MR1
		{
			autoTime = Integer.parseInt(Settings.System.getString(iXActivity.m_Activity.getContentResolver(), Settings.System.AUTO_TIME));
		}
		else
		{
			autoTime = Integer.parseInt(Settings.Global.getString(iXActivity.m_Activity.getContentResolver(), Settings.Global.AUTO_TIME));
		}

		return (autoTime != 0);
	}

	//
	// Initialise Device Information
	//
	private static void initDeviceInfo()
	{
		try
		{
			// deviceInfo is created at most once. If construction throws, it stays null, and the
			// disk methods fall back to StatFs.
			if (Build.VERSION.SDK_INT >= 9 && deviceInfo == null)
			{
				deviceInfo = new AppInstallInfo();
			}
		}

		// Catch any Exception
		catch (Exception e)
		{
		}
	}

	//
	// Get Total Disk space
	//
	public static long getTotalDiskMb()
	{
		long totalDiskMb = 0;

		// Initiliase Device Information
		initDeviceInfo();

		// Use the files directory where available, else the root directory
		if (Build.VERSION.SDK_INT >= 9 && deviceInfo != null)
		{
			final File path = new File(iXActivity.m_Activity.getFilesDir().getAbsoluteFile().toString());
			// Bytes are divided down to whole megabytes, truncating any remainder.
			totalDiskMb = path.getTotalSpace() / 1024 / 1024;
		}
		else
		{
			// The fallback measures the system root partition, not the app's storage. totalBlocks
			// is a long, so the product is computed in long.
			final StatFs stat = new StatFs( Environment.getRootDirectory().getAbsolutePath() );
		    long totalBlocks = stat.getBlockCount();
		    totalDiskMb = totalBlocks * stat.getBlockSize() / 1024 / 1024;
		}

		return totalDiskMb;
	}

	//
	// Get Free Disk space
	//
	public static long getFreeDiskMb()
	{
		long freeDiskMb = 0;

		// Initiliase Device Information
		initDeviceInfo();

		// Use the files directory where available, else the root directory
		if (Build.VERSION.SDK_INT >= 9 && deviceInfo != null)
		{
			final File path = new File(iXActivity.m_Activity.getFilesDir().getAbsoluteFile().toString());
			// getUsableSpace counts only the space this process may write, which can be less than
			// the raw free space.
			freeDiskMb = path.getUsableSpace() / 1024 / 1024;
		}
		else
		{
			final StatFs stat = new StatFs( Environment.getRootDirectory().getAbsolutePath() );
		    long availableBlocks = stat.getAvailableBlocks();
		    // availableBlocks is a long, so the multiplication does not overflow int.
		    freeDiskMb = availableBlocks * stat.getBlockSize() / 1024 / 1024;
		}

		return freeDiskMb;
	}

	//
	// Get Billing Service Package
	//		
	public static String getBillingPackage()
	{
	    // With the current normalizeStatus mapping (1 to 1, 2 to 0, 3 to 3), all three tests hold,
	    // so the Play Store package is returned. Changing that mapping can make this method return
	    // null.
	    if (normalizeStatus( 1 ) == 1 &&
		    normalizeStatus( 2 ) != 1 &&
			normalizeStatus( 3 ) == 3)
		{

			// Google Play In App Billing Service Intent
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");

			return serviceIntent.getPackage();
		}

		// Fail
		return null;
	}	


} // AppUtils
