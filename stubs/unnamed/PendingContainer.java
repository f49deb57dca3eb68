// Stand-in for Google Tag Manager's pending container load (its PendingResult<ContainerHolder>):
// setResultCallback reads the bundled default container (res/raw, key=value lines) and hands the
// holder to the callback on the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PendingContainer
{
	private final Context	context;
	private final String	containerId;
	private final int		resourceId;

	PendingContainer(Context context, String containerId, int resourceId)
	{
		this.context = context;
		this.containerId = containerId;
		this.resourceId = resourceId;
	}

	/**
	 * time and unit are ignored because the resource is read at once on the calling thread,
	 * whereas a Play services PendingResult waits at most that long.
	 */
	public void setResultCallback(final ResultCallback callback, long time, TimeUnit unit)
	{
		HashMap<String, String> values = new HashMap<String, String>();
		boolean success = false;
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resourceId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq <= 0)
					continue;
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
			reader.close();
			success = true;
		}
		catch (Exception e)
		{
		}

		final ContainerHolder holder = new ContainerHolder(new Status(success), new Container(containerId, values));
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback.onResult(holder);
			}
		});
	}
}
