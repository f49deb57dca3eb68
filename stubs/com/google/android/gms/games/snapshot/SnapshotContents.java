// Stand-in for Play Games v1's SnapshotContents: an open saved game's bytes. a(byte[]) is the
// obfuscated writeBytes the game calls; readFully() is what the snapshots stand-in commits.
package com.google.android.gms.games.snapshot;

public final class SnapshotContents
{
	private byte[] bytes;

	public SnapshotContents(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public boolean a(byte[] content)
	{
		bytes = content.clone();
		return true;
	}

	public byte[] readFully()
	{
		return bytes.clone();
	}
}
