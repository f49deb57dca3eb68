// Stand-in for the AdColony 2.x SDK's loggers: info and error write to the Android log.
package unnamed;

import android.util.Log;

public class Loggers
{
	public static final Loggers	info	= new Loggers(Log.INFO);
	public static final Loggers	error	= new Loggers(Log.ERROR);

	private final int			priority;

	private Loggers(int priority)
	{
		this.priority = priority;
	}

	public void log(String message)
	{
		Log.println(priority, "AdColony", message);
	}
}
