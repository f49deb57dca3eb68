// Stand-in for Google Tag Manager's TagManager (play-services-tagmanager), with the members
// RemoteConfig and GtmConfig call. Nothing is fetched from the network; the bundled default
// container is the one that loads.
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

	public static TagManager getInstance(Context context)
	{
		if (instance == null)
			instance = new TagManager(context);
		return instance;
	}

	public PendingContainer loadContainerPreferNonDefault(String containerId, int defaultResourceId)
	{
		return new PendingContainer(context, containerId, defaultResourceId);
	}

	public DataLayer getDataLayer()
	{
		return dataLayer;
	}
}
