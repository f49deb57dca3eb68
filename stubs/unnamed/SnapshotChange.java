// Stand-in for Play Games v1's SnapshotMetadataChange: the description and played time given
// with a saved game's commit.
package unnamed;

public final class SnapshotChange
{
	public final String description;
	public final long playedTime;

	private SnapshotChange(String description, long playedTime)
	{
		this.description = description;
		this.playedTime = playedTime;
	}

	public static final class Builder
	{
		private String description = null;
		private long playedTime = 0;

		public Builder setDescription(String description)
		{
			this.description = description;
			return this;
		}

		public Builder setPlayedTime(long playedTime)
		{
			this.playedTime = playedTime;
			return this;
		}

		public SnapshotChange build()
		{
			return new SnapshotChange(description, playedTime);
		}
	}
}
