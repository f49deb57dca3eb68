package unnamed;

import android.os.Handler;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvavik.ix.iXActivity;

/**
 * Handles one snapshot open result. It resolves conflicts, opens the data, and either applies it
 * or asks the player first. A failed open is retried later.
 */
public final class SnapshotResolveTask implements Runnable
{
	public final SnapshotLoadListener loadListener;
	public final OnCompleteListener listener;
	public final Task task;


	public SnapshotResolveTask(SnapshotLoadListener loader,
			Task task, OnCompleteListener listener)
	{
		loadListener = loader;
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		Task stask = task;
		try
		{
			if (stask.isSuccessful())
			{
				SnapshotsClient.DataOrConflict preDoc = (SnapshotsClient.DataOrConflict)task.getResult();
				boolean hasConflicts = preDoc.isConflict();
				SnapshotLoadListener loader = loadListener;

				if (hasConflicts)
				{

					SnapshotsClient.SnapshotConflict conflict = (SnapshotsClient.SnapshotConflict)preDoc.getConflict();
					String cid = conflict.getConflictId();
					if (cid != null)
					{
						int slot = loader.slot;
						// For slot 3 the conflicting snapshot wins. For other slots the main
						// snapshot wins. The resolved result returns to the same listener, and
						// that repeats until no conflict is left.
						if (slot == 3)
						{
							Snapshot cs = conflict.getConflictingSnapshot();
							PlayGamesManager.snapshotsClient().resolveConflict(conflict.getConflictId(), cs)
									.addOnCompleteListener(listener);
						}
						else
						{
							Snapshot cs = conflict.getSnapshot();
							PlayGamesManager.snapshotsClient().resolveConflict(conflict.getConflictId(), cs)
									.addOnCompleteListener(listener);
						}
					}
					return;
				}

				Snapshot data = (Snapshot)preDoc.getData();
				int slot = loader.slot;

				PlayGamesManager.openSnapshots.put(slot, data);
				byte[] b = null;
				SnapshotContents contents = data.getSnapshotContents();
				if (contents != null)
				{
					b = contents.readFully();
					// On the first cloud load, non-empty data for slots other than 3 waits for the
					// player's choice. Everything else is applied at once.
					if (PlayGamesManager.needsCloudLoad)
					{
						if (slot != 3 && b.length > 0)
						{
							LoadedDataApplier applier = new LoadedDataApplier(slot, b);
							LoadingFlagSetter flagSetter = new LoadingFlagSetter(slot);
							ConflictPromptTask conflictPromptTask =
									new ConflictPromptTask(applier, flagSetter, slot, b);
							iXActivity.runOnBackgroundThread(conflictPromptTask);
							return;
						}
					}

					PlayGamesManager.onCloudDataLoaded(slot, b);
					return;
				}

				return;
			}


			// Each failure doubles the shared delay: 15 s, 30 s, then 60 s. The delay is not reset
			// in the code here. If new Handler() throws on a thread without a Looper, no retry is
			// scheduled.
			Runnable r = new RetryLoadTask(this);

			Handler h = new Handler();
			h.postDelayed(r, PlayGamesManager.retryDelayMs);
			PlayGamesManager.retryDelayMs *= 2;
		}
		catch (Exception e)
		{
		}

	}
}
