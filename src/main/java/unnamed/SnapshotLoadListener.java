/*
 * Hands each snapshot open result to a SnapshotResolveTask on a background thread, passing itself
 * both for the slot number and as listener for resolved conflicts, which therefore return here.
 */
package unnamed;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanvavik.ix.iXActivity;

public final class SnapshotLoadListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>
{
	public final int slot;


	public SnapshotLoadListener(int slot)
	{
		this.slot = slot;
	}

	@Override
	public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
	{
		iXActivity.runOnBackgroundThread(new SnapshotResolveTask(this, task, this));
	}

}
