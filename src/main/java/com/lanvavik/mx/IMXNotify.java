package com.lanvavik.mx;

public interface IMXNotify {

	/**
	 * Success is false where no network ad showed (a failed Amazon show, the wait dialog alone,
	 * cross-promotion); AdColony passes 2 after a view over 30 seconds, otherwise 1.
	 */
	public void onResult(boolean success, int amount);

}
