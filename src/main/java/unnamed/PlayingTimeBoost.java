/*
 * Counts one reward unit per whole minute of total play time, with 10000 passed to the superclass
 * as the maximum. The label pairs the formatted play duration with that minute count.
 */
package unnamed;

import com.lanvavik.mx.mX;

/**
 * The total playing time boost, which earns a coin for every minute you play.
 */
public final class PlayingTimeBoost extends RewardItem {
	
	public PlayingTimeBoost(final String title, final Integer icon)
	{
		super(title, icon, 10000);
	}
	
	@Override
	public final int getProgress() {
		final long ms = GamesClient.getPlayTimeMillis();
		// Integer division drops partial minutes: 119999 ms gives 1.
		final long mins = ms / (1000 * 60);
		return (int)mins;
	}
	
	@Override
	public final void claim() {
		BoostManager.showInfoDialog("Playing Time Boost", "Every minute you play, you'll earn an extra " + BoostManager.formatAmount(1) + "!");
	}
	
	@Override
	public final void updateLabel() {
		final String playingTimeMultText = BoostManager.formatAmount(this.getProgress());
		
		label = AppUtils.formatDuration(GamesClient.getPlayTimeMillis()) + " Played\n(" + playingTimeMultText + ")";
	}
	
	@Override
	public final boolean isAvailable() {
		return mX.IsPlayingFair();
	}
}
