/*
 * Banner ad variant that tags its requests with parameter s=lb and refuses fetches while
 * throttled. The throttle flag is static, so every LeaderboardAd instance shares it; while it is
 * set, requestAd reports FETCH_LIMIT_EXCEEDED instead of fetching.
 */
package com.braneria.sdk;

import android.content.Context;

final class LeaderboardAd
extends BannerAd
{
	private static boolean isThrottlingFetches = false;

	public LeaderboardAd(final Context context)
	{
		super(context);
		this.setParameter("s", "lb");
	}

	@Override
	final void onClickthroughFailure()
	{
		
	}

	@Override
	final void onStartThrottlingFetches()
	{
		LeaderboardAd.isThrottlingFetches = true;
	}

	@Override
	final void onStopThrottlingFetches()
	{
		LeaderboardAd.isThrottlingFetches = false;
	}
	
	@Override
	protected final void requestAd()
	{
		if (LeaderboardAd.isThrottlingFetches)
		{
			this.fireFailedToReceiveAd(GSAdErrorCode.FETCH_LIMIT_EXCEEDED);
			return;
		}
		super.requestAd();
	}
}
