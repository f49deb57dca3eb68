/*
 * Shows a fullscreen ad that another part of the program leaves in the static
 * GSFullscreenAd.adToDisplay slot, and can put a live camera preview behind it. onCreate takes the
 * ad from that slot and puts the ad view in a FrameLayout, which it also hands to the ad's video
 * controller. Whenever the ad reports a new orientation, the change is broadcast to the ad's web
 * view as a JavaScript event. openCameraPreview must run before takeScreenshot, because it creates
 * the camera proxy and the orientation strategy. onPictureTaken then lays the ad over the photo
 * and saves the result to the gallery. onStop always tears everything down and empties the static
 * slot, so each ad is shown by at most one activity.
 */
package com.braneria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This activity is used to display full-screen ad creatives.
 * 
 */
public final class GSFullscreenActivity extends Activity implements Camera.PictureCallback {
	
	/**
	 * Opens the device camera and takes pictures with it.
	 */
	class CameraProxy {

		private static final int BACK_CAMERA = 0;
		private static final int FRONT_CAMERA = 0;

		/**
		 * Last camera opened by openCamera; while it is null, takePicture does nothing.
		 */
		private Camera camera;
		/**
		 * Stays 0 until openCamera sets it; getCameraId returns this value even when no camera is
		 * open.
		 */
		private int cameraId = 0;
		
		public CameraProxy() {
		}

		/**
		 * Only logs the facing of each camera the device reports; no state is changed.
		 */
		public void check() {
			final int numCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numCameras; i++) {
				final Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					Log.d("Has front camera");
				} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					Log.d("Has back camera");
				} else {
					Log.d("Has no camera?");
				}
			}
		}

		/**
		 * Logs an error when no camera has been opened yet, but still returns the stored id.
		 */
		public int getCameraId() {
			if (camera == null) {
				Log.e("Camera is null");
			}
			return cameraId;
		}
		
		/**
		 * Open the camera while respecting caller's camera selection preference.
		 * By default, choose the back cameras.
		 * 
		 * @param isFrontCamera whether the front camera is preferred
		 * @return the opened camera, or null if it could not be opened
		 */
		public Camera openCamera(boolean isFrontCamera) {
			// The local camera stays null unless opening succeeds, so any exception, which is
			// logged, makes this return null. The front id is chosen only when the caller asks for
			// it and DeviceInfo reports a front camera; otherwise the back id is used.
			Camera camera = null;
			DeviceInfo deviceInfo = DeviceInfo.getDeviceInfoController(getApplicationContext());
			try {
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
					if (isFrontCamera && deviceInfo.hasFrontCamera()) {
						cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
					} else {
						cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
					}
					this.camera = Camera.open(cameraId);
				} else {
					// On older API levels the no-argument open is used and the id is reset to 0; a
					// null result is returned as is.
					Camera oldCamera = this.camera;
					this.camera = Camera.open();
					cameraId = 0;
					if (this.camera == null) {
						return camera;
					}
				}
				camera = this.camera;
			} catch (Exception e) {
				Log.e("CameraProxy.openCamera() failed due to " + e.getMessage());
			}
			return camera;
		}

		/**
		 * Take the picture
		 * @param callback receives the picture data
		 */
		public void takePicture(final Camera.PictureCallback callback) {
			if (camera != null) {
				// Shutter and raw callbacks are null, so the callback only receives the final
				// picture data.
				camera.takePicture(null, null, callback);
			}
		}
	}

	/**
	 * Copied from the static slot in onCreate and set to null in closeActivity.
	 */
	private GSFullscreenAd fullscreenAdToDisplay;
	private FullscreenAdView mainView;
	private FrameLayout mainLayout;
	private FullscreenAdVideoController videoController;

	private CameraProxy cameraProxy;
	/**
	 * Starts at -1 so that the first detectOrientationChange broadcasts whenever the ad reports
	 * any other value.
	 */
	private int savedOrientation = -1;
	private CameraPreview cameraPreview;
	/**
	 * Holds the caller's preference until openCameraPreview corrects it to the camera that was
	 * actually opened; onPictureTaken passes it to the orientation strategy.
	 */
	private boolean frontFacing = false;
	/**
	 * Created only in openCameraPreview; both closeActivity and onBackPressed cancel it so that no
	 * autofocus runs after teardown.
	 */
	private Timer autoFocusTimer;
	/**
	 * Set only in openCameraPreview; onPictureTaken depends on it.
	 */
	private CameraOrientationStrategy orientationStrategy;

	/**
	 * Detect if orientation was changed and notify the ad of the change
	 */
	private void detectOrientationChange() {		
		if (fullscreenAdToDisplay != null) {
			final int orientation = fullscreenAdToDisplay.getOrientation();
			// Broadcasts only on a change, so repeated configuration callbacks with the same
			// orientation send nothing.
			if (orientation != savedOrientation) {
				fullscreenAdToDisplay.getWebView().execJavascript("EventHandler.broadcastEvent('orientationchange', " + fullscreenAdToDisplay.getOrientation() + ");");
				savedOrientation = orientation;
			}
		}
	}

	/**
	 * The timer is stopped first so that its thread does not reach the preview during teardown.
	 * Emptying the static slot makes any later onCreate finish at once. After this runs,
	 * fullscreenAdToDisplay is null.
	 */
	private void closeActivity() {
		if (autoFocusTimer != null) {
			autoFocusTimer.cancel();
			autoFocusTimer.purge();
		}
		mainView.unlinkAd();
		mainView.setVisibility(View.GONE);
		videoController.clearReferences();
		fullscreenAdToDisplay.clearControllerState();
		fullscreenAdToDisplay.stopAccelerometer();
		GSFullscreenAd.adToDisplay.getWebView().setVisibility(View.GONE);
		GSFullscreenAd.adToDisplay.getWebView().clearView();
		GSFullscreenAd.adToDisplay = null;
		fullscreenAdToDisplay.getWebView().setVisibility(View.GONE);
		fullscreenAdToDisplay.getWebView().clearView();
		fullscreenAdToDisplay = null;
		this.finish();
	}

	private int getScreenOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// True on devices that are naturally portrait: taller at 0 or 180 degrees, or wider at 90
		// or 270. For example, rotation 90 at 1920x1080 gives LANDSCAPE.
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		} else {
			// Devices that are naturally landscape, where the mapping shifts a quarter turn. For
			// example, rotation 0 at 1280x800 gives LANDSCAPE and rotation 90 gives PORTRAIT.
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}
		return orientation;
	}

	private void saveImage(final Bitmap outputBitMap) {
		// Inserts the bitmap into the MediaStore with a fixed title and description; the scan
		// broadcast follows only when the insert returns a URL.
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), outputBitMap, "conversant-sdk", "hello");

		if (url != null) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	/**
	 * Saves the composite first, then reads the EXIF orientation at the returned URL. If that
	 * orientation is 90, 180 or 270 degrees, a rotated second copy is saved as well. An
	 * IOException is only logged. fireImageSaved runs whenever the first insert succeeded,
	 * whatever the EXIF step did.
	 */
	private void saveImageWithExifInterfaceFix(final Bitmap backgroundBitmap) {
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), backgroundBitmap, "conversant-sdk", "hello");
		if (url != null) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

			// Save a rotated copy when the stored image carries an EXIF rotation
			try {
				ExifInterface exif = new ExifInterface(url);
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				int rotate = 0;
				switch (exifOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				}
				if (rotate != 0) {
					int w = backgroundBitmap.getWidth();
					int h = backgroundBitmap.getHeight();

					Matrix mtx = new Matrix();
					mtx.preRotate(rotate);
					Bitmap rotated = Bitmap.createBitmap(backgroundBitmap, 0, 0, w, h, mtx, false);
					// Makes a mutable ARGB_8888 copy of the rotated bitmap before saving it.
					rotated = rotated.copy(Bitmap.Config.ARGB_8888, true);
					saveImage(rotated);
				}
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
			fullscreenAdToDisplay.fireImageSaved();
		}
	}

	private void setUpCameraLayout() {

		// The views are rearranged through UiThreadHandler. The preview is added first, sized to
		// the display and centred, and mainView is added after it to fill the parent, so the ad
		// draws on top of the preview. Afterwards the current orientation is locked while the
		// preview is shown.
		UiThreadHandler.post(new Runnable() {
			public void run() {
				int height = getResources().getDisplayMetrics().heightPixels;
				int width = getResources().getDisplayMetrics().widthPixels;

				mainLayout.removeView(mainView);
				RelativeLayout rl = new RelativeLayout(GSFullscreenActivity.this);
				RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams(width, height);
				cameraParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(cameraPreview, cameraParams);

				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				rl.addView(mainView, adParams);
				mainLayout.addView(rl);
				lockOrientation();
			}
		});
	}

	private void unlockOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Lock the rendered orientation of fullscreen ad
	 */
	public void lockOrientation() {
		// Requests whatever orientation is on screen now, as computed by getScreenOrientation.
		setRequestedOrientation(getScreenOrientation());
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity directly; the video and the ad
		// are closed instead.
		if (autoFocusTimer != null) {
			autoFocusTimer.cancel();
			autoFocusTimer.purge();
		}
		videoController.closeVideo();
		fullscreenAdToDisplay.closeThroughRAC();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		detectOrientationChange();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for it to apply to the window.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);

		// With no ad in the static slot, the activity finishes before any field is set.
		if (GSFullscreenAd.adToDisplay == null) {
			finish();
			return;
		}

		fullscreenAdToDisplay = GSFullscreenAd.adToDisplay;
		videoController = fullscreenAdToDisplay.videoController;

		fullscreenAdToDisplay.setActivity(this);
		videoController.setActivity(this);
		mainView = new FullscreenAdView(this, fullscreenAdToDisplay);
		mainLayout = new FrameLayout(this);

		// The first check after savedOrientation was reset to -1.
		detectOrientationChange();

		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		mainLayout.addView(mainView);
		// The video controller gets the root layout before it becomes the content view.
		videoController.setRootLayout(mainLayout);
		setContentView(mainLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releases any orientation lock set by lockOrientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Log.e("camera: take it");
		try {
			// The preview is restarted because it stops after a picture; if the restart fails, the
			// ad is closed through onBackPressed, but the photo is still processed.
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			onBackPressed();
		}
		
		Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		int currentOrientation = getResources().getConfiguration().orientation;
		
		backgroundBitmap = orientationStrategy.reorient(backgroundBitmap, frontFacing, currentOrientation);

		View rootView = mainView.getRootView();

		Bitmap bm = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		rootView.draw(c);

		// The drawing cache is copied with createBitmap so that the overlay stays valid after the
		// cache is disabled.
		rootView.setDrawingCacheEnabled(true);
		Bitmap overlayBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);

		// Stretches the photo to the exact size of the overlay without keeping its aspect ratio;
		// for example, a 1600x1200 photo becomes 1080x1920.
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, overlayBitmap.getWidth(), overlayBitmap.getHeight(), true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Bitmap outputBitMap = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas joinedCanvas = new Canvas(outputBitMap);
		int x = 0, y = 0;
		// The photo is drawn first and the overlay second, so ad pixels cover the photo and only
		// the ad's transparent areas show it.
		joinedCanvas.drawBitmap(backgroundBitmap, x, y, null);
		joinedCanvas.drawBitmap(overlayBitmap, x, y, null);
		saveImageWithExifInterfaceFix(outputBitMap);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Without user interaction, the ad is closed through closeThroughRAC first; closeActivity
		// runs in every case, so leaving the activity always ends the ad.
		if (fullscreenAdToDisplay.hadInteraction() == false) {
			fullscreenAdToDisplay.closeThroughRAC();
		}
		closeActivity();
	}

	/**
	 * Open the camera preview behind the ad.
	 * 
	 * @param isFrontCamera whether the front camera is preferred
	 */
	public final void openCameraPreview(boolean isFrontCamera) {
		// If the camera fails to open, nothing else is set up, so takeScreenshot stays a no-op.
		frontFacing = isFrontCamera;
		cameraProxy = new CameraProxy();
		final Camera camera = cameraProxy.openCamera(frontFacing);
		if (camera != null) {
			// Replaced with the camera actually opened; for example, if front is requested on a
			// device without one, the back id is used and this becomes false.
			frontFacing = (cameraProxy.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
			cameraPreview = new CameraPreview(this, camera, cameraProxy.getCameraId());
			autoFocusTimer = new Timer();
			// On the Timer's own thread, the first autofocus comes after 500 ms and then one
			// follows every 2000 ms.
			autoFocusTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if (cameraPreview != null) {
						cameraPreview.autoFocus();
					}
				}
			}, 500, 2000);
			orientationStrategy = new CaptivateOrientationStrategy();
			setUpCameraLayout();
		}
	}

	/**
	 * @param orientation requested activity orientation
	 */
	final void setOrientation(final int orientation) {
		// Requests the orientation, then compares the ad's reported orientation with the saved
		// one.
		setRequestedOrientation(orientation);
		detectOrientationChange();
	}

	/**
	 * Take screenshot of the content of the ad
	 */
	public final void takeScreenshot() {
		// The picture arrives in onPictureTaken, because this activity is the callback.
		if (cameraProxy != null) {
			cameraProxy.takePicture(this);
		}
	}
}
