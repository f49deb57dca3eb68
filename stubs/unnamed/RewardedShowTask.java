// Stand-in for the AdColony 2.x SDK's rewarded show task: sets up the video view the ad plays in.
package unnamed;

public class RewardedShowTask
{
	public RewardedShowTask(AdColonyRewarded ad, AdColonyController.Session session)
	{
		AdColonyController.videoViews.add(new AdVideoView(ad));
	}
}
