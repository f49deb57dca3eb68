/*
 * Runs on Discard: sets cloudLoadActive so later slots are skipped, and marks this slot loaded.
 */
package unnamed;

public final class LoadingFlagSetter implements Runnable
{
	public final int slotId;

	public LoadingFlagSetter(int slotId)
	{
		this.slotId = slotId;
	}

	@Override
	public void run()
	{
		PlayGamesManager.cloudLoadActive = true;
		PlayGamesManager.loadedSlots.put(slotId, Boolean.TRUE);
	}
}
