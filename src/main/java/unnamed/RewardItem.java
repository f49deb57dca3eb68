package unnamed;

import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;

/**
 * 
 * Boost items.
 * 
 *
 */
public class RewardItem {
	/** An optional label for a boost item. */
	public String label;
	
	/** The item's icon resource. */
	public int icon;
	
	/** The value used to indicate the maximum progress value of a boost item. */
	private int MaxValue;
	
	/** The text assigned to an item, before the label is processed */
	protected String title;

	/**
	 * Constructor. Creates a new reward item.
	 * @param label the title of the item
	 * @param icon the item's icon resource
	 * @param MaxValue the maximum progress
	 */
	public RewardItem(String label, Integer icon, int MaxValue) {
		this.label = label;
		this.icon = icon;
		this.MaxValue = MaxValue;
		// title keeps the untranslated text so updateLabel can rebuild label any number of times
		// without stacking amount suffixes.
		this.title = label;
	}

	/**
	 * Getter for the maximum boost claim.
	 * @return MaxValue the maximum boost claim.
	 */
	public int getMaxValue() {
		return this.MaxValue;
	}

	/**
	 * Getter for the progress towards the maximum boost claim; none by default.
	 * @return progress
	 */
	public int getProgress() {
		return 0;
	}

	/**
	 * Used to trigger a boost item claim when the button is pressed. 
	 */
	public void claim() {
		
	}
	
	/**
	 * Updates the labels displayed on buttons.
	 */
	public void updateLabel() {
		
		// Shorthand -> amount of boost currency
		String maxAmount = BoostManager.formatAmount(getMaxValue());
		// Goes through the getters, not the fields, so a subclass that overrides them changes what
		// this label shows.
		String valAmount = BoostManager.formatAmount(getProgress());
		
		// How the amount is formatted
		label = tX.T(title) + "\n(" + valAmount + tX.T(" of ") + maxAmount + ")";
	}
	
	/**
	 * Whether this item is offered in the boost menu.
	 * @return true if the item is offered
	 */
	public boolean isAvailable() {
		return mX.IsPlayingFair();
	}
	
	/**
	 * Whether the progress has reached the maximum.
	 * @return true if complete
	 */
	public boolean isComplete() {
		// Uses the getters, so each subclass decides completion; a maximum of 0 counts as complete
		// whenever progress is 0 or more.
		return (getProgress() >= getMaxValue());
	}

	/** Whether this item is locked; never by default. */
	public boolean isLocked() {
		return false;
	}
	
	@Override
	public String toString() {
		// List adapters show this text, so the label goes through tX.T again here.
		return tX.T(label);
	}
}
