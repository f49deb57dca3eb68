// Stand-in for Play Games v1's Snapshots API (saved games): keeps each named saved game's bytes;
// open() answers with a copy to write into, commitAndClose() stores what was written.
package unnamed;

import com.google.android.gms.games.snapshot.Snapshot;

import java.util.HashMap;

public final class SnapshotsApi
{
	public static final class OpenResult extends ApiResult
	{
		private final Snapshot snapshot;

		OpenResult(int code, Snapshot snapshot)
		{
			super(code);
			this.snapshot = snapshot;
		}

		public Snapshot getSnapshot()
		{
			return snapshot;
		}
	}

	final HashMap<String, byte[]> stored = new HashMap<String, byte[]>();

	public PendingResult<OpenResult> open(ApiClient c, String name)
	{
		c.checkConnected();
		byte[] bytes = stored.get(name);
		return new PendingResult<OpenResult>(new OpenResult(0, new Snapshot(name, bytes != null ? bytes : new byte[0])));
	}

	public void commitAndClose(ApiClient c, Snapshot snapshot, SnapshotChange change)
	{
		c.checkConnected();
		// Only the bytes are kept, and change is dropped, whereas Play Games stores its
		// description and played time as metadata.
		stored.put(snapshot.getUniqueName(), snapshot.b().readFully());
	}
}
