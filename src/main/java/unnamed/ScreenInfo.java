package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * A class describing screen properties, such as dimensions and layout.
 */
public final class ScreenInfo {
	private Configuration configuration;
	private Context context;
	
	DisplayMetrics displayMetrics;

	public ScreenInfo(Context context) {
		this.context = context;
		// Metrics are read once here and are not refreshed after rotation or resize.
		this.displayMetrics = new DisplayMetrics();
		((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
		this.configuration = this.context.getResources().getConfiguration();
	}
	
	
	/**
	 * Retrieves layout information from the context.
	 * @return The screen layout size for the current context.
	 */
	public int getScreenLayout() {
		// The mask keeps only the size bits, such as SCREENLAYOUT_SIZE_LARGE, and drops the other
		// screenLayout flags.
		return this.configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
