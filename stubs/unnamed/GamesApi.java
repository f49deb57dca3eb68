// Stand-in for Play Games v1's Games entry point (com.google.android.gms.games.Games): the API
// and scope a client asks for, sign-out, the view achievement pop-ups show over, and the
// achievements, leaderboards, quests, requests, snapshots and events stand-ins, which keep what
// the game stores in them for as long as the process lives (a test may put fresh ones in their
// place: a new account).
package unnamed;

import android.view.View;

public final class GamesApi
{
	public static final ApiClient.Api API = new ApiClient.Api("Games.API");
	public static final ApiClient.Scope SCOPE = new ApiClient.Scope("https://www.googleapis.com/auth/games");

	public static AchievementsApi achievements = new AchievementsApi();
	public static LeaderboardsApi leaderboards = new LeaderboardsApi();
	public static QuestsApi quests = new QuestsApi();
	public static RequestsApi requests = new RequestsApi();
	public static SnapshotsApi snapshots = new SnapshotsApi();
	public static EventsApi events = new EventsApi();

	static View popupView = null;

	public static void signOut(ApiClient c)
	{
		c.checkConnected();
		c.disconnect();
	}

	public static void setPopupView(ApiClient c, View view)
	{
		c.checkConnected();
		popupView = view;
	}
}
