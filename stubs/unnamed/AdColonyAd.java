// Stand-in for the AdColony 2.x SDK's ad base (obfuscated names as mXAdColony uses them).
// _state: 0 new, 1 skipped, 2 no fill, 3 failed to show, 4 shown. An ad fetches its zone when
// created, and again when asked isReady() after a failed fetch; a fetch fills once AdColony is
// configured and the device is connected.
package unnamed;

public abstract class AdColonyAd
{
	public int					_state		= 0;
	public AdLifecycleListener	listener	= null;
	public final String			zoneId;

	boolean						ready		= false;
	boolean						fetching	= false;
	boolean						shown		= false;
	boolean						active		= true;

	protected AdColonyAd(String zoneId)
	{
		this.zoneId = zoneId;
		fetch();
	}

	void fetch()
	{
		fetching = true;
		// Fills whenever configured and online; the AdColony SDK can also find no ad for the zone.
		AdColonyController.handler.post(new Runnable()
		{
			public void run()
			{
				fetching = false;
				if (AdColonyController.configured && !AdColonyController.disabled && AdColonyController.isConnected())
					ready = true;
				else
					_state = 2;
			}
		});
	}

	public boolean isReady()
	{
		if (!ready && !fetching && !shown)
			fetch();
		return ready && !AdColonyController.disabled;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
