package unnamed;

import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;

/**
 * 
 * Stores boost amount information used in the boost menu.
 *
 */
public final class FairPlayBonusItem extends RewardItem {
	private final static int MAX_AMOUNT = 40000;

	@Override
	public final int getMaxValue() {
		return MAX_AMOUNT;
	}

	@Override
	public final int getProgress() {
		return 0;
	}

	@Override
	public final void claim () {
		GamesClient.showAchievements();
	}
	
	/**
	 * Updates the cap text label for the prompt.
	 */
	@Override
	public final void updateLabel() {
		String maxAmount = BoostManager.formatAmount(MAX_AMOUNT);
		int fairplayBonusAmount = GamesClient.getBaseScore();
		String res = BoostManager.formatAmount(fairplayBonusAmount);
		// The amount comes from GamesClient, not getProgress(), which always returns 0 here, so
		// isComplete stays false while the label shows a real amount.
		this.label = tX.T(title) + "\n(" + res + tX.T(" of ") + maxAmount + ")";	
	}

	@Override
	public final boolean isAvailable () {
		// Hidden for boost type 6, the same check the other bonus items use.
		return mX.IsPlayingFair() && BoostManager.getBoostType() != 6;
	}

	/**
	 * Constructor
	 * @param label the title of the item
	 * @param icon the item's icon resource
	 */
	public FairPlayBonusItem(String label, Integer icon) {
		super(label, icon, MAX_AMOUNT);
	}
}
