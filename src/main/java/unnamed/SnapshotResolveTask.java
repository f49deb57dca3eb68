/*
 * Processes one snapshot open result on a background thread. A conflict is resolved, and the
 * resolved result goes back to the same SnapshotLoadListener, which starts this task again.
 * Successful data becomes the slot's open snapshot and is handed on. A failed open schedules a
 * RetryLoadTask.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvavik.ix.iXActivity;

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
		try
		{
			if (task.isSuccessful())
			{
				SnapshotsClient.DataOrConflict result = (SnapshotsClient.DataOrConflict)task.getResult();
				boolean hasConflicts = result.isConflict();
				SnapshotLoadListener loader = loadListener;

				if (hasConflicts)
				{

					SnapshotsClient.SnapshotConflict conflict = (SnapshotsClient.SnapshotConflict)result.getConflict();
					String conflictId = conflict.getConflictId();
					if (conflictId != null)
					{
						int slot = loader.slot;
						// Slot 3 keeps the conflicting snapshot, and other slots keep the one from
						// getSnapshot(). A conflict without an id is dropped, which leaves the
						// slot unopened.
						if (slot == 3)
						{
							Snapshot chosen = conflict.getConflictingSnapshot();
							PlayGamesManager.snapshotsClient().resolveConflict(conflict.getConflictId(), chosen)
									.addOnCompleteListener(listener);
						}
						else
						{
							Snapshot chosen = conflict.getSnapshot();
							PlayGamesManager.snapshotsClient().resolveConflict(conflict.getConflictId(), chosen)
									.addOnCompleteListener(listener);
						}
					}
					return;
				}

				Snapshot data = (Snapshot)result.getData();
				int slot = loader.slot;

				// Registered before reading, so that later writes and commits for this slot go to
				// this snapshot.
				PlayGamesManager.openSnapshots.put(slot, data);
				byte[] bytes = null;
				SnapshotContents contents = data.getSnapshotContents();
				if (contents != null)
				{
					bytes = contents.readFully();
					// During the first cloud load, non-empty data slots go through
					// ConflictPromptTask instead of being applied directly; empty data and slot 3
					// go straight to onCloudDataLoaded.
					if (PlayGamesManager.needsCloudLoad)
					{
						if (slot != 3 && bytes.length > 0)
						{
							LoadedDataApplier applier = new LoadedDataApplier(slot, bytes);
							LoadingFlagSetter flagSetter = new LoadingFlagSetter(slot);
							ConflictPromptTask conflictPromptTask =
									new ConflictPromptTask(applier, flagSetter, slot, bytes);
							iXActivity.runOnBackgroundThread(conflictPromptTask);
							return;
						}
					}

					PlayGamesManager.onCloudDataLoaded(slot, bytes);
					return;
				}

				return;
			}


			// The retry delay is shared by all slots and doubles after every failure: 15000, then
			// 30000, then 60000 ms.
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
