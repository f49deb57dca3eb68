/*
 * Keeps the system bars dimmed with the low-profile flag. enableImmersive applies the flag and
 * registers the helper as the listener. Whenever the bars return to full visibility, the listener
 * schedules a re-dim six seconds later. All fields are static, so any instance shares the same
 * state.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.view.View;

public final class ImmersiveModeHelper implements View.OnSystemUiVisibilityChangeListener {
	public static boolean immersiveEnabled = false;
	private static boolean barsShown = false;
	public static View decorView = null;

	public void enableImmersive(View view) {
		// Applies on API 11 and above unless immersive mode is disabled in settings; on API 19 and
		// above it applies only when low profile is enabled. Example: API 21 with low profile off
		// leaves the view untouched.
		if (Build.VERSION.SDK_INT >= 11 && !GameSettings.isImmersiveDisabled() && (Build.VERSION.SDK_INT < 19 || GameSettings.isLowProfileEnabled())) {
			decorView = view;
			immersiveEnabled = true;
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			decorView.setOnSystemUiVisibilityChangeListener(this);
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int vis) {
		// A visibility of 0, meaning no flags are set, schedules the re-dim. Any other value sets
		// barsShown, which makes an already-posted re-dim do nothing.
		if (vis == 0) {
			barsShown = false;
			if (immersiveEnabled) {
				Runnable setImmersive = new Runnable() {
					public void run() {
						// The state is checked again at run time because it can change during the
						// 6000 ms delay.
						if ((decorView != null) && immersiveEnabled && !barsShown)
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				};
				Handler h = new Handler();
				h.postDelayed(setImmersive, 6000);
	    	}
		}
		else
			barsShown = true;
	}
}
