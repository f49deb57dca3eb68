// Stand-in for the AdColony 2.x SDK's configure call (AdColony.configure(activity, clientOptions,
// appId, zoneIds...)): sets the activity and readies the controller so zones can fill and ads
// can show.
package unnamed;

import android.app.Activity;

public class AdColonyBootstrap
{
	public static String	appId	= null;
	public static String[]	zoneIds	= new String[0];

	/**
	 * clientOptions is ignored; AdColony.configure reads app version and store from it.
	 */
	public static void init(Activity activity, String clientOptions, String appId, String... zoneIds)
	{
		AdColonyBootstrap.appId = appId;
		AdColonyBootstrap.zoneIds = zoneIds;
		AdColonyController.setActivity(activity);
		if (AdColonyController.session == null)
			AdColonyController.session = new AdColonyController.Session();
		AdColonyController.configured = true;
		AdColonyController.busy = true;
	}
}
