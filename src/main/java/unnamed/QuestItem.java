package unnamed;

import com.lanvavik.translation.tX;

/**
 * 
 * Stores boost amount information used in the boost menu.
 *
 */
public final class QuestItem extends RewardItem {
	private static final int MAX_QUEST_REWARD = 40000;
	
	@Override
	public final int getMaxValue() {
		return MAX_QUEST_REWARD;
	}

	@Override
	public final int getProgress() {
		return GamesClient.getQuestBonus();
	}

	/**
	 * Constructor
	 * @param label the title of the item
	 * @param icon the item's icon resource
	 */
	public QuestItem(String label, Integer icon) {
		super(label, icon, MAX_QUEST_REWARD);
	}

	/**
	 * Shows the quests.
	 */
	@Override
	public final void claim() {
		GamesClient.showQuests();
	}
	
	/**
	 * Updates the cap text label for the prompt.
	 */
	@Override
	public final void updateLabel () {
		// Reads the same quest bonus that getProgress returns.
		int bonus = GamesClient.getQuestBonus();
		if (bonus > 0) {
			String maxAmount = BoostManager.formatAmount(MAX_QUEST_REWARD);
			String valAmount = BoostManager.formatAmount(bonus);
			this.label = tX.T(super.title) + "\n(" + valAmount + " of " + maxAmount + ")";
		} else {
			// Before any quest bonus exists, the label shows the reward GamesClient reports for
			// argument 1.
			int firstReward = GamesClient.rewardForQuestLevel(1);
			this.label = tX.T(super.title) + "\n" + 
					tX.T("(First quest for ") + BoostManager.formatAmount(firstReward) + ")";
		}
	}

	/** The quest state is updated, but the item is never offered. */
	@Override
	public final boolean isAvailable () {
		// Quests are updated on each availability check, while the item itself is never offered.
		GamesClient.updateQuests();
		return false;
	}
}
