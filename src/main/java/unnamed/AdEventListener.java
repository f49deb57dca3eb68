package unnamed;

/**
 * Callback for the outcome of a rewarded ad: whether the reward was earned, and its amount.
 */
public interface AdEventListener {
	public void onAdEvent(AdShowResult result);
}
