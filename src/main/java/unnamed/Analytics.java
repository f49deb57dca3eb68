/*
 * Formats every event as one info-level log line under the tag "Analytics", joining the fields
 * with " | ". track and trackEvent are both aliases of the three-field logEvent.
 */
package unnamed;

import android.util.Log;

//
// The one analytics sink: each event is written as a line to the Android log under "Analytics".
//
public final class Analytics
{
	private static void log(String line)
	{
		Log.i("Analytics", line);
	}

	public static void logEvent(String category, String action)
	{
		log(category + " | " + action);
	}

	public static void logEvent(String category, String action, String label)
	{
		// ("IAP", "Purchased", "coins") becomes "IAP | Purchased | coins", and a null field prints
		// as "null".
		log(category + " | " + action + " | " + label);
	}

	public static void logEvent(String category, String action, String label, long value)
	{
		log(category + " | " + action + " | " + label + " | " + value);
	}

	public static void logImpression(String gameId, String network, String label, int price)
	{
		// The line starts with "Impression" as its own first field, which sets these lines apart
		// from plain events.
		log("Impression | " + gameId + " | " + network + " | " + label + " | " + price);
	}

	public static void logRevenue(String gameId, int total, int count)
	{
		log("Revenue | " + gameId + " | " + total + " | " + count);
	}

	public static void track(String category, String action, String label)
	{
		logEvent(category, action, label);
	}

	public static void trackEvent(String category, String action, String label)
	{
		logEvent(category, action, label);
	}
}
