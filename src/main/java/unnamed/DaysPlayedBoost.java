/*
 * Turns the streak of days played into a reward of multiplier per day, with the maximum set to 100
 * days' worth. The multiplier is a static shared by every instance. Constructing one under boost
 * type 6 overwrites it with 1440, so getProgress, claim and the label all use the new rate from
 * then on.
 */
package unnamed;

import com.lanvavik.mx.mX;

/**
 * The daily play boost.
 */
public final class DaysPlayedBoost extends RewardItem {
	public static int multiplier = 100;
	
	public static String getMultiplierText() {
		return BoostManager.formatAmount(DaysPlayedBoost.multiplier);
	}
	
	public DaysPlayedBoost(final String title, final Integer icon)
	{
		// Boost type 6 raises the multiplier before the maximum is passed on
		super(title, icon,
				100 * ((BoostManager.getBoostType() == 6) ? (multiplier = 1440) : multiplier));
	}	
	
	@Override
	public final int getProgress() {
		// Example: a 3-day streak at a multiplier of 100 gives 300.
		return GamesClient.getDayStreak() * DaysPlayedBoost.multiplier;
	}
	
	@Override
	public final void claim() {
		BoostManager.showInfoDialog("Days Played Boost", "Every different day you play, you'll earn an extra " + BoostManager.formatAmount(DaysPlayedBoost.multiplier) + "!");
	}
	
	@Override
	public final void updateLabel() {
		final String playedMultText = BoostManager.formatAmount(DaysPlayedBoost.multiplier * GamesClient.getDayStreak());
		final int days = GamesClient.getDayStreak();
		if (days == 1) {
			label = days + " Day\n(" + playedMultText + ")";
		} else {
			label = days + " Days\n(" + playedMultText + ")";
		}
	}
	
	@Override
	public final boolean isAvailable() {
		return mX.IsPlayingFair();
	}
}
