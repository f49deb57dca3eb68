// Stand-in for the Amazon Mobile Ads SDK's per-ad metrics: keeps the timestamps, durations and
// event counts recorded for one ad.
package unnamed;

import java.util.EnumMap;

public final class AdMetrics
{
	public enum MetricKey
	{
		AD_LOADED_TO_AD_SHOW_TIME,
		AD_SHOW_DURATION,
		AD_SHOW_LATENCY,
		AD_LATENCY_RENDER_FAILED
	}

	private final EnumMap<MetricKey, Long> values = new EnumMap<MetricKey, Long>(MetricKey.class);

	public void recordTimestamp(MetricKey key, long nanoTime)
	{
		values.put(key, nanoTime);
	}

	public void recordTimestamp(MetricKey key)
	{
		recordTimestamp(key, System.nanoTime());
	}

	// Time since startNanoTime, in ms
	public void recordDuration(MetricKey key, long startNanoTime)
	{
		values.put(key, (System.nanoTime() - startNanoTime) / 1000000L);
	}

	public void recordEvent(MetricKey key)
	{
		Long count = values.get(key);
		values.put(key, count == null ? 1L : count + 1);
	}
}
