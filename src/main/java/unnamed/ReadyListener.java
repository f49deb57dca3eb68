package unnamed;

/**
 * Passed to ConnectManager.connect. It is skipped if startup waiting is interrupted.
 */
public interface ReadyListener {

	/**
	 * Notify the implementing object or listener that initialization
	 * has been completed and everything is ready to use.
	 */
	public void onReady();

}
