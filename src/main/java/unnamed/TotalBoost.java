/*
 * Shows the player's total score as a label, with zero progress and zero maximum, and is always
 * locked. claim opens the total leaderboard only when one exists.
 */
package unnamed;

import com.lanvavik.translation.tX;

/**
 * The total score indicator, which opens the leaderboard when selected.
 */
public final class TotalBoost extends RewardItem {
	
	public TotalBoost(String title, Integer icon)
	{
		super(title, icon, 0);
	}
	
	@Override
	public final boolean isLocked() {
		return true;
	}
	
	@Override
	public final int getMaxValue() {
		return 0;
	}
	
	@Override
	public final int getProgress() {
		return 0;
	}
	
	@Override
	public final void claim() {
		if (GamesClient.hasTotalLeaderboard()) {
			GamesClient.showTotalLeaderboard();
		}
	}
	
	@Override
	public final void updateLabel() {
		final int total = GamesClient.refreshScore();
		// A total of 0 or less leaves the previous label untouched.
		if (total > 0) {
			final String totalText = BoostManager.formatAmount(total);
			label = tX.T("Total: ") + totalText;
			if (GamesClient.hasTotalLeaderboard()) {
				label += "\n" + tX.T("(Tap to compare with friends)");
			}
		}
	}
}
