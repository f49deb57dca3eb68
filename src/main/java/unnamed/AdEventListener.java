package unnamed;

/**
 * Callbacks for the ad load outcome and for dismissal of the ad.
 */
public interface AdEventListener {
	public void onAdLoaded(AdInfo adProperties);

	public void onAdFailed(AdError error);

	public void onAdDismissed();
}
