// Stand-in for the AdColony 2.x SDK's rewarded fetch task: fetches the ad's zone again.
package unnamed;

public class RewardedFetchTask
{
	public RewardedFetchTask(AdColonyRewarded ad, AdColonyController.Session session)
	{
		ad.fetch();
	}
}
