// Stand-in for the AdColony 2.x SDK's interstitial show task: sets up the video view the ad plays in.
package unnamed;

public class InterstitialShowTask
{
	public InterstitialShowTask(AdColonyInterstitial ad, AdColonyController.Session session)
	{
		AdColonyController.videoViews.add(new AdVideoView(ad));
	}
}
