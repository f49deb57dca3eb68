/*
 * Rewards watching video ads, paying less per watch as the day's watch count grows. The count is
 * kept by GamesClient. getProgress sums the reward schedule over that count. claim either reports
 * that the cap is reached or starts an ad with this object as the listener. onResult then raises
 * the count after a successful watch, so later calls to getProgress and updateLabel see the new
 * total.
 */
package unnamed;

import com.lanvavik.mx.IMXNotify;
import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;

/**
 * The watch video boost, which gets a user a reward for watching
 * a video ad.
 */
public final class DailyVideoBoost extends RewardItem
	implements IMXNotify
{	
	private static String analyticsEvent = "Boosts - Daily Video";
	
	/**
	 * Rewards by 1-based watch number: 500 for watch 1, 250 for watches 2-3, 125 for 4-7, 100 for
	 * 8-12, 50 for 13-22, and 0 for any other number, including 0 or negatives. Each band adds
	 * 500, so 22 watches total 2500.
	 */
	private static int rewardForWatch(final int watchNum) {
		if (watchNum == 1) {
			return 500;
		}
		if ((watchNum >= 2) && (watchNum < 4)) {
			return 250;
		}
		if ((watchNum >= 4) && (watchNum < 8)) {
			return 125;
		}
		if ((watchNum >= 8) && (watchNum < 13)) {
			return 100;
		}
		if ((watchNum >= 13) && (watchNum < 23)) {
			return 50;
		}
		
		return 0;
	}
		
	public DailyVideoBoost(final String title, final Integer icon)
	{
		super(title, icon, 2500);
	}	
	
	@Override
	public final void onResult(final boolean success, final int currencyAwarded) {
		// An unsuccessful result changes nothing; on success the count rises by one and the boost
		// menu is reopened.
		if (success == true) {
			GamesClient.incrementDailyVideo();
			BoostManager.openBoostMenu();
		}
	}
	
	@Override
	public final int getProgress() {
		// We want to display 'progress' only up to the max which can be rewarded in total
		int prog = 0;
		final int MAX_ITEMS_PER_DAY = 2500;
		int watches = GamesClient.getDailyVideoCount();
		// Example: 5 watches give 500+250+250+125+125 = 1250.
		for (int w = 1; w <= watches; w++) {
			prog += rewardForWatch(w);
		}
		if (prog > MAX_ITEMS_PER_DAY) {
			return MAX_ITEMS_PER_DAY;
		} else {
			return prog;
		}
	}
	
	@Override
	public final void claim() {
		// Get the number of watched videos for today
		int watches = GamesClient.getDailyVideoCount();
		
		// If we're at the max watches already, tell the user
		if (this.getProgress() >= this.getMaxValue()) {
			Analytics.logEvent(analyticsEvent, "Max");
			BoostManager.showInfoDialog(tX.T("Maximum Boost Achieved!"), tX.T("You've already watched the maximum number of videos for today. Please come back tomorrow and watch some more then!"));
		} else if (mX.CanShowForCurrency(null) != 0) {
			Analytics.logEvent(analyticsEvent, "Show", String.valueOf(watches));
			mX.ShowForCurrency(null, this);
		} else {
			Analytics.logEvent(analyticsEvent, "Miss", String.valueOf(watches));
			BoostManager.showInfoDialog(tX.T("No Videos Available"), tX.T("Sorry, no videos are currently available. Please try again later."));
		}
	}
	
	@Override
	public final void updateLabel() {
		if (this.getProgress() > 0) {
			final String maxText = BoostManager.formatAmount(this.getMaxValue());
			final String progressText = BoostManager.formatAmount(this.getProgress());
			label = tX.T(title) + "\n(" + progressText + " of " + maxText + ")";
		} else {
			// With no watches yet, the label advertises the first-watch amount, 500, instead of a
			// zero figure.
			label = tX.T(title) + "\n" + tX.T("(First watch for ") + BoostManager.formatAmount(rewardForWatch(1)) + ")";
		}
	}
	
	@Override
	public final boolean isAvailable() {
		// Boost type 6 hides this item.
		return BoostManager.getBoostType() != 6;
	}
}
