package unnamed;

/**
 * The protocol/interface to notify classes/systems that virtual currency points have been spent.
 */
public interface PointsSpendListener {
	
	/**
	 * spendPointsWithListener rejects negative amounts before any spend request starts.
	 */
	public void onPointsSpent(int amount);
}
