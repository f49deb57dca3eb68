// Stand-in for Play Games v1's Requests API (gifts and wishes). It keeps the signed-in player's
// inbox and the requests the player sent. receive() is another player's request arriving (a test's
// own call; the stand-in serves none of its own); the send screen is not rebuilt, so a request
// counts as sent when its screen is asked for. Direction 0 loads the sent requests and 1 the
// incoming ones, as GamesClient reads them. The inbox screen's result names the requests the
// player took, and accept() takes them out of the inbox (outcome 0, or 1 for one not there).
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RequestsApi
{
	public static final String EXTRA_REQUESTS = "com.google.android.gms.games.REQUESTS";

	public static final class LoadResult extends ApiResult
	{
		private final List<GameRequest> requests;

		LoadResult(int code, List<GameRequest> requests)
		{
			super(code);
			this.requests = requests;
		}

		// type 1 gifts, 2 wishes
		public RequestList getRequests(int type)
		{
			ArrayList<GameRequest> rows = new ArrayList<GameRequest>();
			for (GameRequest r : requests)
				if (r.e() == type)
					rows.add(r);
			return new RequestList(rows);
		}
	}

	public static final class UpdateResult extends ApiResult
	{
		private final HashMap<String, Integer> outcomes = new HashMap<String, Integer>();

		UpdateResult(int code)
		{
			super(code);
		}

		public int getOutcome(String requestId)
		{
			Integer outcome = outcomes.get(requestId);
			return outcome == null ? 1 : outcome;
		}
	}

	private final ArrayList<GameRequest> inbox = new ArrayList<GameRequest>();
	final ArrayList<GameRequest> sent = new ArrayList<GameRequest>();

	public void receive(GameRequest request)
	{
		inbox.add(request);
	}

	public PendingResult<LoadResult> load(ApiClient c, int direction)
	{
		c.checkConnected();
		return new PendingResult<LoadResult>(new LoadResult(0, new ArrayList<GameRequest>(direction == 0 ? sent : inbox)));
	}

	public PendingResult<UpdateResult> accept(ApiClient c, String requestId)
	{
		c.checkConnected();
		UpdateResult result = new UpdateResult(0);
		result.outcomes.put(requestId, inbox.remove(find(requestId)) ? 0 : 1);
		return new PendingResult<UpdateResult>(result);
	}

	public Intent getInboxIntent(ApiClient c)
	{
		c.checkConnected();
		ArrayList<String> ids = new ArrayList<String>();
		for (GameRequest r : inbox)
			ids.add(r.a());
		return new Intent("com.google.android.gms.games.SHOW_REQUEST_INBOX").putStringArrayListExtra(EXTRA_REQUESTS, ids);
	}

	public Intent getSendIntent(ApiClient c, int type, byte[] data, Bitmap icon, String description)
	{
		c.checkConnected();
		sent.add(new GameRequest("sent" + sent.size(), new Player(ApiClient.ACCOUNT_ID), type, new ArrayList<Player>()));
		return new Intent("com.google.android.gms.games.SEND_REQUEST").putExtra("com.google.android.gms.games.REQUEST_TYPE", type)
				.putExtra("com.google.android.gms.games.PAYLOAD", data).putExtra("com.google.android.gms.games.DESCRIPTION", description);
	}

	// The requests the inbox screen handed back, still in the inbox
	public ArrayList<GameRequest> fromIntent(Intent intent)
	{
		ArrayList<GameRequest> requests = new ArrayList<GameRequest>();
		ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_REQUESTS);
		if (ids != null)
			for (String id : ids)
				if (find(id) != null)
					requests.add(find(id));
		return requests;
	}

	private GameRequest find(String requestId)
	{
		for (GameRequest r : inbox)
			if (r.a().equals(requestId))
				return r;
		return null;
	}
}
