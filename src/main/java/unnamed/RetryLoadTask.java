/*
 * Posted after a failed snapshot open; it reopens the same slot, which starts a fresh load through
 * a new SnapshotLoadListener.
 */
package unnamed;

public final class RetryLoadTask implements Runnable
{
	public final SnapshotResolveTask resolveTask;

	public RetryLoadTask(SnapshotResolveTask resolveTask)
	{
		this.resolveTask = resolveTask;
	}

	@Override
	public void run()
	{
		try
		{
			PlayGamesManager.openSnapshot(resolveTask.loadListener.slot);
		}
		catch (Exception e)
		{
		}

	}
}
