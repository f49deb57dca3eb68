/*
 * Device and storage helpers. They cover a rotation correction for devices whose manufacturer and
 * device strings match fixed values, the external cache path, media-scanner notification for a
 * written file, and backup-change notices. They also return the public Pictures directory path,
 * which additionally schedules a media scan of a file inside it.
 */
package unnamed;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import com.lanvavik.ix.iXActivity;

import java.io.File;

public final class StorageUtils {
	/**
	 * The device check runs only once; these fields cache its outcome for every later call.
	 */
	private static boolean rotationChecked = false;
	private static boolean harmonyRotationFix = false;
	private static int fixedRotation = 0;
	
	public static int getFixedRotation(Display display) {
		int rotation = display.getRotation();
		// Only ROTATION_0 is remapped, to ROTATION_90 on a matching device; every other rotation
		// is returned unchanged.
		if (rotation == Surface.ROTATION_0) {
			if (!rotationChecked) {
				if (Build.MANUFACTURER.contains("nvidia") && Build.DEVICE.contains("harmony")) {
					harmonyRotationFix = true;
					fixedRotation = Surface.ROTATION_90;
				}
				rotationChecked = true;
			}
			if (harmonyRotationFix)
				return fixedRotation;
		}
		
		return rotation;
	}
	
	public static String getExternalCacheDirPath(Context context) {
		try {
			// getExternalCacheDir returns null when external storage is unavailable, and this
			// method then returns null as well.
			File dir = context.getExternalCacheDir();
			if (dir != null)
				return dir.toString();
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public static void scanMediaFile(final String fullPath) {
		// Passing null MIME types lets the scanner infer the type from the file's extension.
		MediaScannerConnection.scanFile(iXActivity.m_Activity, new String[] { fullPath }, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
				
			}
		});
		// Below API 16 this also broadcasts ACTION_MEDIA_MOUNTED for the whole external storage
		// root.
		if (Build.VERSION.SDK_INT < 16)
			iXActivity.m_Activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	public static void notifyBackupChanged(Context ctx) {
		if (ctx != null) {
			// dataChanged asks the backup service to schedule a backup of this app's data; a null
			// context skips it.
			BackupManager backupMgr = new BackupManager(ctx);
			backupMgr.dataChanged();
		}
	}
	
	/**
	 * Only external == 1 yields a directory; any other value returns null without creating
	 * anything.
	 */
	public String getPicturesDirectoryPath(int external, final String path) {
		File dir = null;
		
		try {
			if (external == 1) {
				dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				final String fullPath = dir + "/" + path;
				// The Handler is created on the UI thread so it has a looper. The scan of dir/path
				// runs 6000 ms after this call, so the file has to exist by then.
				iXActivity.m_Activity.runOnUiThread(new Runnable() {
					public void run() {
						Runnable mediaScan = new Runnable() {
							public void run() { StorageUtils.scanMediaFile(fullPath); }
						};
						Handler h = new Handler();
						h.postDelayed(mediaScan, 6000);
						
					}
				});	
			}
		}
		catch (Exception e) {
			return null;
		}
		
		if (dir != null) {
			try {
				// A failure of mkdirs is ignored, and the path is returned even if the directory
				// could not be created.
				dir.mkdirs();
			} catch (Exception e) {}
			return dir.toString();
		}
		
		return null;
	}
}
