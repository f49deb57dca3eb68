// Stand-in for Google Tag Manager's DataLayer: get(key) gives the latest value pushed under key.
// Each push is also written to the Android log.
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer
{
	private final Map<String, Object>	values	= new HashMap<String, Object>();

	public static Map<String, Object> mapOf(Object... keysAndValues)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		return map;
	}

	public synchronized void push(Map<String, Object> update)
	{
		// A plain putAll, so nested maps replace each other, unlike Tag Manager's DataLayer, which
		// merges them.
		values.putAll(update);
		Log.i("DataLayer", "push " + update);
	}

	public synchronized Object get(String key)
	{
		return values.get(key);
	}
}
