// Stand-in for Google Tag Manager's Container over the values of the bundled default container.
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

	public long getLastRefreshTime()
	{
		return refreshTime;
	}

	public boolean getBoolean(String key)
	{
		return Boolean.parseBoolean(getString(key));
	}

	public double getDouble(String key)
	{
		try
		{
			return Double.parseDouble(getString(key));
		}
		catch (NumberFormatException e)
		{
			return 0.0;
		}
	}

	public long getLong(String key)
	{
		try
		{
			return Long.parseLong(getString(key));
		}
		catch (NumberFormatException e)
		{
			return (long) getDouble(key);
		}
	}

	public String getString(String key)
	{
		String value = values.get(key);
		return value != null ? value : "";
	}
}
