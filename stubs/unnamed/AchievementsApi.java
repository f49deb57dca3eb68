// Stand-in for Play Games v1's Achievements API. It keeps the signed-in player's achievements in
// memory: the game's achievements as set up in the Play Console come from define() (a test's own
// call; the stand-in serves none of its own), unlock / increment / setSteps / reveal change them
// as the service does, and load() answers with what is stored. Status codes: 0 OK, 3001 unknown
// achievement, 3002 not incremental, 3003 the call unlocked it.
package unnamed;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class AchievementsApi
{
	public static final class LoadResult extends ApiResult
	{
		private final AchievementList achievements;

		LoadResult(int code, AchievementList achievements)
		{
			super(code);
			this.achievements = achievements;
		}

		public AchievementList getAchievements()
		{
			return achievements;
		}
	}

	public static final class UpdateResult extends ApiResult
	{
		UpdateResult(int code)
		{
			super(code);
		}
	}

	private final LinkedHashMap<String, Achievement> stored = new LinkedHashMap<String, Achievement>();

	// An achievement of the game, as published
	public void define(Achievement a)
	{
		stored.put(a.a(), a);
	}

	public Intent getIntent(ApiClient c)
	{
		c.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	/**
	 * forceReload is ignored: everything comes from memory, where Play Games uses it to bypass its
	 * local cache and ask the server.
	 */
	public PendingResult<LoadResult> load(ApiClient c, boolean forceReload)
	{
		c.checkConnected();
		return new PendingResult<LoadResult>(new LoadResult(0, new AchievementList(new ArrayList<Achievement>(stored.values()))));
	}

	public void unlock(ApiClient c, String id)
	{
		unlockImmediate(c, id);
	}

	public PendingResult<UpdateResult> unlockImmediate(ApiClient c, String id)
	{
		c.checkConnected();
		Achievement a = stored.get(id);
		if (a == null)
			return answer(3001);
		store(a, 0, a.j());
		return answer(0);
	}

	public void reveal(ApiClient c, String id)
	{
		c.checkConnected();
		Achievement a = stored.get(id);
		if (a != null && a.m() == 2)
			store(a, 1, a.n());
	}

	public void increment(ApiClient c, String id, int steps)
	{
		incrementImmediate(c, id, steps);
	}

	public PendingResult<UpdateResult> incrementImmediate(ApiClient c, String id, int steps)
	{
		c.checkConnected();
		Achievement a = stored.get(id);
		return a == null ? answer(3001) : setSteps(a, a.n() + steps);
	}

	public void setSteps(ApiClient c, String id, int steps)
	{
		setStepsImmediate(c, id, steps);
	}

	public PendingResult<UpdateResult> setStepsImmediate(ApiClient c, String id, int steps)
	{
		c.checkConnected();
		Achievement a = stored.get(id);
		return a == null ? answer(3001) : setSteps(a, Math.max(a.n(), steps));
	}

	// Steps never pass the total; reaching it unlocks
	private PendingResult<UpdateResult> setSteps(Achievement a, int steps)
	{
		if (a.b() != 1)
			return answer(3002);
		if (a.m() == 0)
			return answer(0);
		if (steps >= a.j())
		{
			store(a, 0, a.j());
			return answer(3003);
		}
		store(a, a.m(), Math.max(0, steps));
		return answer(0);
	}

	private void store(Achievement a, int state, int steps)
	{
		stored.put(a.a(), new Achievement(a.a(), a.b(), a.c(), a.d(), a.j(), state, steps, a.q()));
	}

	private static PendingResult<UpdateResult> answer(int code)
	{
		return new PendingResult<UpdateResult>(new UpdateResult(code));
	}
}
