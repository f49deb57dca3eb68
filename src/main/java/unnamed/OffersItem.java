package unnamed;

import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;

public final class OffersItem extends RewardItem {

@Override
public final int getMaxValue() {
	return 40000;
}

@Override
public final int getProgress() {
	// Progress is the current offer balance.
	return mX.getBalance();
}

/**
 * Shows the offer wall unless offers are disabled.
 */
@Override
public final void claim () {
	if (!GameSettings.isOffersDisabled()) {
		mX.ShowOffers();
	}
}

/**
 * Constructor
 * @param label the title of the item
 * @param icon the item's icon resource
 */
public OffersItem(String label, Integer icon) {
	super(label, icon, 40000);
}

/**
 * Updates the cap text label for the prompt.
 */
@Override
public final void updateLabel () {
	int cap = mX.getBalance();
	// A zero or negative balance shows "Up to" with 100000, not the 40000 from getMaxValue.
	if (cap > 0) {
		String balance = BoostManager.formatAmount(cap);
		this.label = tX.T(super.title) + "\n(" + balance + ")";
	} else {
		this.label = tX.T(super.title) + "\n" + 
			"(Up to " + BoostManager.formatAmount(100000) + ")";
	}
}

/** Display this item (yes) or not (no). */
public final boolean isAvailable () {
	// Hidden for boost types 0 and 6.
	return BoostManager.getBoostType() != 0 && BoostManager.getBoostType() != 6;
}

}
