// Stand-in for the Amazon Mobile Ads SDK's ad controller: one ad's state, its metrics, and its
// expiry an hour after it rendered.
package com.amazon.device.ads;

import android.content.Context;
import android.os.SystemClock;

import unnamed.AdFormat;
import unnamed.AdMetrics;
import unnamed.AdRenderState;

public class AdController
{
	public static final long EXPIRY_MS = 3600000L;

	public AdRenderState state = AdRenderState.READY_TO_LOAD;
	private final AdMetrics metrics = new AdMetrics();
	private long renderedAt = 0;

	public AdController(Context context, AdFormat format)
	{
		if (context == null)
			throw new IllegalStateException("An ad needs a context");
	}

	public void setRendered()
	{
		state = AdRenderState.RENDERED;
		renderedAt = SystemClock.elapsedRealtime();
	}

	public boolean isExpired()
	{
		return renderedAt > 0 && SystemClock.elapsedRealtime() - renderedAt > EXPIRY_MS;
	}

	public void destroy()
	{
		state = AdRenderState.DESTROYED;
	}

	public AdMetrics getMetrics()
	{
		return metrics;
	}
}
