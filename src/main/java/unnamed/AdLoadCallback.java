/*
 * Contract for ad load results, error or success, plus lifecycle controls and a loading and state
 * query.
 */
package unnamed;

public interface AdLoadCallback {

	public abstract void onError(AdError adError);

	public abstract void onSuccess(AdData adProperties);

	public abstract boolean isLoading();

	public abstract void resume();

	public abstract void pause();

	public abstract void destroy();

	public abstract int getState();

}
