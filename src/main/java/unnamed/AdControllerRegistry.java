/*
 * Holds one static AdController slot shared by every caller. createController does not fill the
 * slot, so callers must pass its result to setController. It returns null when the constructor
 * throws IllegalStateException. clearController empties the slot and returns what it held.
 */
package unnamed;

import android.content.Context;

import com.amazon.device.ads.AdController;

public final class AdControllerRegistry {
	private static AdController controller = null;

	public static AdController getController()
	{
		return controller;
	}

	public static AdController createController(final Context context, final AdFormat configuration) {
		AdController temp = null;
		try {
			temp = new AdController(context, configuration);
		} catch (IllegalStateException e) {
			// The controller could not be created; null is returned
		}
		return temp;
	}

	public static void setController(final AdController controller) {
		AdControllerRegistry.controller = controller;
	}

	public static AdController clearController() {
		AdController temp = controller;
		controller = null;
		return temp;
	}
}
