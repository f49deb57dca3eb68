// Stand-in for Play Games v1's Quests API. It keeps the quests the service has reported:
// complete() is the service finishing a quest's milestone (a test's own call; the stand-in
// serves no quests of its own), which tells the registered listener; load() answers with the
// stored quests whose state is among the selectors; claim() records the claimed milestone.
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.quest.Quest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class QuestsApi
{
	public static final class LoadResult extends ApiResult
	{
		private final QuestList quests;

		LoadResult(int code, QuestList quests)
		{
			super(code);
			this.quests = quests;
		}

		public QuestList getQuests()
		{
			return quests;
		}
	}

	public static final class ClaimResult extends ApiResult
	{
		ClaimResult(int code)
		{
			super(code);
		}
	}

	private final LinkedHashMap<String, Quest> stored = new LinkedHashMap<String, Quest>();
	final HashSet<String> claimed = new HashSet<String>();
	private GameEventListener listener = null;

	public void registerListener(ApiClient c, GameEventListener listener)
	{
		c.checkConnected();
		this.listener = listener;
	}

	/**
	 * forceReload is ignored and the stored quests always answer, whereas Play Games uses it to
	 * fetch from the server instead of its local cache.
	 */
	public PendingResult<LoadResult> load(ApiClient c, int[] selectors, boolean forceReload)
	{
		c.checkConnected();
		ArrayList<Quest> rows = new ArrayList<Quest>();
		for (Quest q : stored.values())
			for (int s : selectors)
				if (q.l() == s)
					rows.add(q);
		return new PendingResult<LoadResult>(new LoadResult(0, new QuestList(rows)));
	}

	public Intent getIntent(ApiClient c, int[] selectors)
	{
		c.checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_QUESTS").putExtra("com.google.android.gms.games.QUEST_SELECTORS", selectors);
	}

	public PendingResult<ClaimResult> claim(ApiClient c, String questId, String milestoneId)
	{
		c.checkConnected();
		claimed.add(questId + "/" + milestoneId);
		return new PendingResult<ClaimResult>(new ClaimResult(0));
	}

	public void complete(final Quest q)
	{
		stored.put(q.a(), q);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onQuestCompleted(q);
			}
		});
	}
}
