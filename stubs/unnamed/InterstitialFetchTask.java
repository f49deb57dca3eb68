// Stand-in for the AdColony 2.x SDK's interstitial fetch task: fetches the ad's zone again.
package unnamed;

public class InterstitialFetchTask
{
	public InterstitialFetchTask(AdColonyInterstitial ad, AdColonyController.Session session)
	{
		ad.fetch();
	}
}
