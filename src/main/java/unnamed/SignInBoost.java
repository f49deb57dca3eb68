package unnamed;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;

/**
 * The Google Play Games Sign-In boost.
 */
public final class SignInBoost extends RewardItem {

	/**
	 * Static and shared; the constructor overwrites it with 2880 under boost type 6, and later
	 * reads keep that value.
	 */
	public static int rewardAmount = 5000;
	private static boolean awarded = false;
	
	public SignInBoost(final Integer icon)
	{
		// Boost type 6 sets the reward to 2880 before it is passed on
		super("Google Play Games Sign In", icon,
				(BoostManager.getBoostType() == 6) ? (rewardAmount = 2880) : rewardAmount);
		
		// Only boost type 6 reads the stored flag. Every other type counts the sign-in as already
		// awarded, so progress then depends on the sign-in state alone.
		if (BoostManager.getBoostType() != 6) {
			awarded = true;
		} else {
			awarded = GameSettings.getBoolean("BGPGSI_AWARDED");
		}
	}
	
	public static boolean isAwarded() {
		return awarded;
	}
	
	public static void markAwarded() {
		awarded = true;
		GameSettings.setBoolean("BGPGSI_AWARDED", awarded);
	}
		
	@Override
	public final int getProgress() {
		// We divide on-or-off based on completing the sign in
		return ((awarded == true) && (GamesClient.isSignedIn() == true)) ? this.getMaxValue() : 0;
	}
	
	@Override
	public final void claim() {
		// Claiming only starts sign-in. Full progress also needs the awarded flag, which only
		// markAwarded sets.
		GamesClient.signIn();
	}
	
	@Override
	public final void updateLabel() {
		final int progress = getProgress();
		final String maxText = BoostManager.formatAmount(this.getMaxValue());
		final String progressText = BoostManager.formatAmount(getProgress());
		if (progress == this.getMaxValue()) {
			label = tX.T(title) + "\n(" + progressText + ")";
		} else {
			label = tX.T(title) + "\n(" + progressText + " of " + maxText + ")";
		}
	}
	
	@Override
	public final boolean isAvailable() {
		// Don't allow boosts if we're using amazon
		return mX.IsPlayingFair() && !iXActivity.m_Activity.getPackageName().contains("amazon");
	}
}
