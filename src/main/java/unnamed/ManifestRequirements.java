/*
 * Holds three public constant arrays of platform permission names and class names; the array
 * references are final, but their elements can still be reassigned.
 */
package unnamed;

public final class ManifestRequirements {
	
	/**
	 * Network permission names.
	 */
	final static public String[] internetPermissions = new String[]{
		"android.permission.INTERNET",
		"android.permission.ACCESS_NETWORK_STATE",
	};

	/**
	 * Location, phone state and wifi state permission names.
	 */
	final static public String[] locationPermissions = new String[]{
		"android.permission.ACCESS_FINE_LOCATION",
		"android.permission.ACCESS_COARSE_LOCATION",
		"android.permission.READ_PHONE_STATE",
		"android.permission.ACCESS_WIFI_STATE",
	};
	
	/**
	 * Six fully qualified class names, kept as plain strings.
	 */
	final static public String[] bannerClassNames = new String[]{
		"com.tapjoy.TJCOffersWebView",
		"com.tapjoy.TapjoyFullScreenAdWebView",
		"com.tapjoy.TapjoyVideoView",
		"com.tapjoy.TJAdUnitView",
		"com.tapjoy.mraid.view.ActionHandler",
		"com.tapjoy.mraid.view.Browser",
	};
}
