// Stand-in for Play Games v1's LeaderboardScore: one row of a leaderboard.
package unnamed;

public final class ScoreEntry
{
	private final String playerName;
	private final long rank;
	private final long rawScore;

	public ScoreEntry(String playerName, long rank, long rawScore)
	{
		this.playerName = playerName;
		this.rank = rank;
		this.rawScore = rawScore;
	}

	public String getPlayerName()
	{
		return playerName;
	}

	public long getRank()
	{
		return rank;
	}

	public long getRawScore()
	{
		return rawScore;
	}
}
