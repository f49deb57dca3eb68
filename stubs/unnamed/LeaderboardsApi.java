// Stand-in for Play Games v1's Leaderboards API. It keeps the signed-in player's best submitted
// score per leaderboard (higher is better); a load answers with that one row, the only player
// this stand-in knows, whatever the time span or collection.
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public final class LeaderboardsApi
{
	public static final class ScoresResult extends ApiResult
	{
		private final ScoreList scores;

		ScoresResult(int code, ScoreList scores)
		{
			super(code);
			this.scores = scores;
		}

		public ScoreList getScores()
		{
			return scores;
		}
	}

	private final HashMap<String, Long> best = new HashMap<String, Long>();

	public void submitScore(ApiClient c, String leaderboardId, long score)
	{
		c.checkConnected();
		Long old = best.get(leaderboardId);
		if (old == null || score > old)
			best.put(leaderboardId, score);
	}

	public Intent getIntent(ApiClient c, String leaderboardId)
	{
		c.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}

	public Intent getAllIntent(ApiClient c)
	{
		c.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public PendingResult<ScoresResult> loadTopScores(ApiClient c, String leaderboardId, int span, int collection, int maxResults)
	{
		return load(c, leaderboardId, maxResults);
	}

	public PendingResult<ScoresResult> loadPlayerCenteredScores(ApiClient c, String leaderboardId, int span, int collection, int maxResults)
	{
		return load(c, leaderboardId, maxResults);
	}

	private PendingResult<ScoresResult> load(ApiClient c, String leaderboardId, int maxResults)
	{
		c.checkConnected();
		ArrayList<ScoreEntry> rows = new ArrayList<ScoreEntry>();
		Long score = best.get(leaderboardId);
		if (score != null && maxResults > 0)
			rows.add(new ScoreEntry(ApiClient.ACCOUNT_NAME, 1, score));
		return new PendingResult<ScoresResult>(new ScoresResult(0, new ScoreList(rows)));
	}
}
