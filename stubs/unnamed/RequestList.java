// Stand-in for Play Games v1's buffer of game requests (a Play services data buffer).
package unnamed;

import com.google.android.gms.games.request.GameRequest;

import java.util.List;

public final class RequestList extends DataBuffer<GameRequest>
{
	public RequestList(List<GameRequest> rows)
	{
		super(rows);
	}
}
