// Stand-in for the AdColony 2.x SDK's V4VC (rewarded) ad: getReward() is the zone's reward,
// getRemaining() its plays left today. showStep shows a step before the video (the stand-in
// accepts the confirmation at once); finish(accepted) plays the video, then reports its end and
// the reward.
package unnamed;

public class AdColonyRewarded extends AdColonyAd
{
	public boolean	requiresConfirmation	= false;
	/**
	 * Fixed values here; in the AdColony SDK both come from the zone's settings.
	 */
	private int		reward					= 100;
	private int		remaining				= 10;
	public String	step					= null;

	public AdColonyRewarded(String zoneId)
	{
		super(zoneId);
	}

	public int getReward()
	{
		return reward;
	}

	public int getRemaining()
	{
		return remaining;
	}

	public void showStep(String step)
	{
		this.step = step;
		finish(true);
	}

	public void finish(final boolean accepted)
	{
		final AdColonyRewarded ad = this;
		AdColonyController.handler.post(new Runnable()
		{
			public void run()
			{
				if (!shown)
					AdColonyController.end(ad, 3, true, 0);
				else if (!accepted)
					AdColonyController.end(ad, 1, true, 0);
				else
				{
					remaining--;
					AdColonyController.end(ad, 4, true, reward);
				}
			}
		});
	}
}
