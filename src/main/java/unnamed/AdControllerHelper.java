/*
 * Wraps one AdController and exposes its work under readable method names: sizing the ad from the
 * display, reporting the container's on-screen bounds, attaching the container to a new parent,
 * removing its close button, firing events and loading URLs. All sizes and positions are returned
 * in device-independent pixels after screen pixels are converted through DisplayUtils. Most
 * methods delegate straight to controller members, and event firing and close button removal are
 * handed to the main thread.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amazon.device.ads.AdController;
import com.amazon.device.ads.AdController$7;
import com.amazon.device.ads.AdController$8;

public final class AdControllerHelper {
	final AdController controller;

	public final class ViewSize {
		int width;
		int height;
	}

	public final class ViewBounds {
		int x;
		int y;
		int width;
		int height;
	}

	public AdControllerHelper(final AdController controller) {
		this.controller = controller;
	}

	public final ViewSize getAdSize(final boolean forceImageCanvas) {
		AdController controller = this.controller;
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) controller.b
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// The controller's a(...) pixel count is subtracted before conversion; forceImageCanvas
		// true passes false for both of its flags.
		int height = metrics.heightPixels - controller.
				a(!forceImageCanvas, !forceImageCanvas);
		Dimensions adSize = new Dimensions(DisplayUtils.toDeviceIndependentPixels(width),
				DisplayUtils.toDeviceIndependentPixels(height));
		ViewSize tempSize = new ViewSize();
		tempSize.width = adSize.width;
		tempSize.height = adSize.height;
		return tempSize;
	}

	public final void removeAdView() {
		AdController controller = this.controller;
		// Clears controller.p first; only the close button container is then removed, on the main
		// thread, and the ad container itself stays attached.
		controller.p = false;
		AdContainer adWebView = controller.a();

		ThreadUtils.runOnMainThread(new RemoveAdViewRunnable(adWebView));
	}

	public final void attachAdView(final ViewGroup parent, final ViewGroup.LayoutParams params,
			final boolean destroyOnExit) {
		AdController controller = this.controller;
		ViewGroup currentParent = controller.q();

		// The first parent seen is kept in controller.o and never overwritten by later
		// attachments.
		if (controller.o == null) {
			controller.o = currentParent;
		}

		// The container must leave its current parent before being added to the new one, because
		// Android refuses to add a view that already has a parent.
		if (currentParent != null) {
			currentParent.removeView(controller.a());
		}
		controller.a().setScale(-1);
		parent.addView(controller.a(), params);
		controller.a(true);

		// The key listener is installed only when destroyOnExit is set; otherwise any existing
		// listener is left as it is.
		if (destroyOnExit) {
			controller.a().setWebViewKeyListener(new AdController$8(controller));
		}
	}

	public final void fireAdEvent(final AdEvent event) {
		AdController controller = this.controller;
		AdsLogger.logDebug("AdController",
				"Firing AdEvent of type " + event.type.toString());
		ThreadUtils.postOnMainThread(new AdController$7(controller, event));
	}

	public final void loadUrl(final String url) {
		AdController controller = this.controller;
		controller.a(url, false);
	}

	public final void updateCloseButton(final boolean useCustomClose, final AdPlacement customPosition) {
		AdController controller = this.controller;
		controller.a(useCustomClose, customPosition);
	}

	public final Context getContext() {
		return this.controller.e();
	}

	public final void loadExternalUrl(final String url) {
		AdController controller = this.controller;
		// Differs from loadUrl only in passing true as the second flag.
		controller.a(url, true);
	}

	public final ViewBounds getViewBounds() {
		AdController controller = this.controller;
		int viewWidth = controller.a().getWidth();
		int viewHeight = controller.a().getHeight();
		// A container not yet laid out reports 0 by 0, so controller.i and controller.h are used
		// instead.
		if (0 == viewWidth && 0 == viewHeight) {
			viewWidth = controller.i;
			viewHeight = controller.h;
		}

		final int widthDIP = DisplayUtils.toDeviceIndependentPixels(viewWidth);
		final int heightDIP = DisplayUtils.toDeviceIndependentPixels(viewHeight);

		int[] coords = new int[2];
		controller.a().getLocationOnScreen(coords);
		int x = DisplayUtils.toDeviceIndependentPixels(coords[0]);
		// The controller's a(true, true) pixel count is subtracted from the screen y before
		// conversion.
		int y = DisplayUtils.toDeviceIndependentPixels(coords[1]
				- controller.a(true, true));

		AdController.a bestFitSize = controller.new a(
				new Dimensions(widthDIP,
						heightDIP),
				x, y);
		ViewBounds tempView = new ViewBounds();
		tempView.width = bestFitSize.a.width;
		tempView.height = bestFitSize.a.height;
		tempView.x = bestFitSize.b;
		tempView.y = bestFitSize.c;
		return tempView;
	}

	public final boolean isInterstitialMode() {
		AdController controller = this.controller;
		// Calling equals on the constant gives false rather than an exception when controller.c is
		// null.
		return AdFormat.INTERSTITIAL.equals(controller.c);
	}
}
