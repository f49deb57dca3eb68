/*
 * Gives a one-time welcome bonus whose award state is a static flag mirrored in the BWB_AWARDED
 * setting. Each construction reloads the flag, and claim sets and saves it. Progress is all or
 * nothing. The item is offered only under boost type 6, where constructing it also overwrites the
 * shared bonus with 2880.
 */
package unnamed;

import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;

/**
 * The welcome boost, awarded once when claimed.
 */
public final class WelcomeBoost extends RewardItem {

	public static int bonus = 100;
	private static boolean awarded = false;
	
	public WelcomeBoost(final Integer icon)
	{
		// Boost type 6 raises the bonus before it is passed on
		super("Welcome Bonus", icon,
				(BoostManager.getBoostType() == 6) ? (bonus = 2880) : bonus);
		
		awarded = GameSettings.getBoolean("BWB_AWARDED");
	}
	
	public static boolean isAwarded() {
		return awarded;
	}
	
	public static void markAwarded() {
		awarded = true;
		GameSettings.setBoolean("BWB_AWARDED", awarded);
	}
	
	@Override
	public final int getProgress() {
		return (awarded == true) ? this.getMaxValue() : 0;
	}
	
	@Override
	public final void claim() {
		markAwarded();
	}
	
	@Override
	public final void updateLabel() {
		final int progress = getProgress();
		final String maxText = BoostManager.formatAmount(this.getMaxValue());
		final String progressText = BoostManager.formatAmount(getProgress());
		// Once the bonus is awarded, the label drops the "of max" part and shows only the amount.
		if (progress == this.getMaxValue()) {
			label = tX.T(title) + "\n(" + progressText + ")";
		} else {
			label = tX.T(title) + "\n(" + progressText + " of " + maxText + ")";
		}
	}
	
	@Override
	public final boolean isAvailable() {
		return mX.IsPlayingFair() && (BoostManager.getBoostType() == 6);
	}
}
