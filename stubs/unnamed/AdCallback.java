// Stand-in for the Amazon Mobile Ads SDK's interstitial listener (loaded, failed, dismissed).
package unnamed;

public interface AdCallback
{
	void onLoaded(AdBase ad);

	void onFailed(AdError error);

	void onDismissed();
}
