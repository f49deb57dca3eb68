// Stand-in for Play Games v1's LeaderboardScoreBuffer: the rows of a leaderboard load.
package unnamed;

import java.util.List;

public final class ScoreList extends DataBuffer<ScoreEntry>
{
	public ScoreList(List<ScoreEntry> rows)
	{
		super(rows);
	}
}
