/*
 * Runs on Use: clears cloudLoadActive so later slots load, then applies this slot's bytes.
 */
package unnamed;

public final class LoadedDataApplier implements Runnable
{
	public final int slotId;
	public final byte[] cloudData;

	public LoadedDataApplier(int slotId, byte[] cloudData)
	{
		this.slotId = slotId;
		this.cloudData = cloudData;
	}

	@Override
	public void run()
	{
		PlayGamesManager.cloudLoadActive = false;
		PlayGamesManager.onCloudDataLoaded(slotId, cloudData);
	}
}
