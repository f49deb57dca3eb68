// Stand-in for Play Games v1's Snapshot (an open saved game): b() is the obfuscated
// getSnapshotContents the game calls.
package com.google.android.gms.games.snapshot;

public final class Snapshot
{
	private final String uniqueName;
	private final SnapshotContents contents;

	public Snapshot(String uniqueName, byte[] bytes)
	{
		this.uniqueName = uniqueName;
		contents = new SnapshotContents(bytes);
	}

	public String getUniqueName()
	{
		return uniqueName;
	}

	public SnapshotContents b()
	{
		return contents;
	}
}
