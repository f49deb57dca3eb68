package unnamed;

import com.lanvavik.mx.mX;

/**
 * 
 * Stores boost amount information used in the boost menu.
 *
 */
public final class DailyRewardItem extends RewardItem {
	private final static int MAX_REWARD_AMOUNT = 10000; 
	private static int getRewardForDay (int day) {
		int boostValue = 0;
		// Zero or negative days give 0; 14 days or more return the maximum before the switch.
		if (day > 0) {
			if (day >= 14) return MAX_REWARD_AMOUNT; // 10000
			switch (day) {
			case 1:
				boostValue = 100; // 0.1k
				break;
			case 2:
				boostValue = 500; // 0.5k
				break;
			case 3:
				boostValue = 1000; // 1k
				break;
			case 4:
				boostValue = 2000; // 2k
				break;
			case 5:
				boostValue = 4000; // 4k
				break;
			case 6:
				boostValue = 4500; // 4.5k
				break;
			case 7:
				boostValue = 5000; // 5k
				break;
			case 8:
				boostValue = 5500; // 5.5k
				break;
			case 9:
				boostValue = 6000; // 6k
				break;
			case 10:
				boostValue = 6500; // 6.5k
				break;
			case 11:
				boostValue = 7000; // 7k
				break;
			case 12:
				boostValue = 8000; // 8k
				break;
			case 13:
				boostValue = 9000; // 9k
				break;
			case 14:
				boostValue = MAX_REWARD_AMOUNT; // 10k
				break;
			}
		}
		return boostValue;
	}
	@Override
	public final int getMaxValue() {
		return MAX_REWARD_AMOUNT;
	}

	@Override
	public final int getProgress() {
		// Progress is the reward for the current streak, so isComplete becomes true at 14
		// consecutive days.
		int consecutiveDays = GamesClient.getDailyCounter();
		return getRewardForDay(consecutiveDays);
	}

	/**
	 * Constructor
	 * @param label the title of the item
	 * @param icon the item's icon resource
	 */
	public DailyRewardItem(String label, Integer icon) {
		super(label, icon, MAX_REWARD_AMOUNT);
	}

	@Override
	public final void claim () {
		// Lists the reward for every step of the streak
		String label = "Sign-in and play for at least 5 minutes on consecutive days and receive a daily reward. "
				+ "The more consecutive days, the bigger the boost!\n\n";
		// Covers days 1 to 14; each line pairs the day count with its reward, e.g. 1 day with 100.
		for (int i=1; i<=14; i++) {
			label += i + " consecutive days: " + BoostManager.formatAmount(getRewardForDay(i)) + "\n";
		}
		BoostManager.showInfoDialog("Daily Rewards", label);
	}

	@Override
	public final boolean isAvailable () {
		return mX.IsPlayingFair() && BoostManager.getBoostType() != 6;
	}
}
