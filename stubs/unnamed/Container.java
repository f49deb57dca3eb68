// Stand-in for Google Tag Manager's Container over the values of the bundled default container:
// a() getLastRefreshTime, a(key) getBoolean, b(key) getDouble, c(key) getLong, d(key) getString.
// A missing or unreadable value gives false, 0 or "" as Tag Manager does.
package unnamed;

import java.util.Map;

public class Container
{
	private final String				containerId;
	private final Map<String, String>	values;
	private final long					refreshTime;

	public Container(String containerId, Map<String, String> values)
	{
		this.containerId = containerId;
		this.values = values;
		this.refreshTime = System.currentTimeMillis();
	}

	public long a()
	{
		return refreshTime;
	}

	public boolean a(String key)
	{
		return Boolean.parseBoolean(d(key));
	}

	public double b(String key)
	{
		try
		{
			return Double.parseDouble(d(key));
		}
		catch (NumberFormatException e)
		{
			return 0.0;
		}
	}

	public long c(String key)
	{
		try
		{
			return Long.parseLong(d(key));
		}
		catch (NumberFormatException e)
		{
			return (long) b(key);
		}
	}

	public String d(String key)
	{
		String value = values.get(key);
		return value != null ? value : "";
	}
}
