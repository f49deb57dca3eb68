// Stand-in for the AdColony 2.x SDK's ad listener: onStart when the video starts, onEnd when the
// ad is over (the ad's _state tells how).
package unnamed;

public interface AdLifecycleListener
{
	public void onStart();

	public void onEnd(AdColonyAd ad);
}
