// Stand-in for Play Games v1's Events API: counts each event's increments.
package unnamed;

import java.util.HashMap;

public final class EventsApi
{
	final HashMap<String, Long> counts = new HashMap<String, Long>();

	public void increment(ApiClient c, String eventId, int steps)
	{
		c.checkConnected();
		Long count = counts.get(eventId);
		counts.put(eventId, (count == null ? 0 : count) + steps);
	}
}
