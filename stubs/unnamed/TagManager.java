// Stand-in for Google Tag Manager's TagManager (play-services-tagmanager, obfuscated names as
// RemoteConfig and GtmConfig call them): a(Context) is getInstance, a(String, int) loads a
// container from its bundled default resource, a() is the data layer. Nothing is fetched from
// the network; the bundled container is the one that loads.
package unnamed;

import android.content.Context;

public class TagManager
{
	private static TagManager	instance	= null;

	private final Context		context;
	private final DataLayer		dataLayer	= new DataLayer();

	private TagManager(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static TagManager a(Context context)
	{
		if (instance == null)
			instance = new TagManager(context);
		return instance;
	}

	// loadContainerPreferNonDefault(containerId, defaultContainerResourceId)
	public PendingContainer a(String containerId, int defaultResourceId)
	{
		return new PendingContainer(context, containerId, defaultResourceId);
	}

	// getDataLayer()
	public DataLayer a()
	{
		return dataLayer;
	}
}
