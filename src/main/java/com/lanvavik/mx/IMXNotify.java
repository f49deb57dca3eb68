package com.lanvavik.mx;

public interface IMXNotify {

	/**
	 * Adapters here always pass success true; AdColony passes 2 after a view over 30 seconds,
	 * otherwise 1.
	 */
	public void onResult(boolean success, int amount);

}
