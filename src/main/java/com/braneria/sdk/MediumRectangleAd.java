/*
 * Banner ad variant that tags its requests with parameter s=mr and refuses fetches while
 * throttled. The throttle flag is static, so every MediumRectangleAd instance shares it; while it
 * is set, requestAd reports FETCH_LIMIT_EXCEEDED instead of fetching.
 */
package com.braneria.sdk;

import android.content.Context;

final class MediumRectangleAd
extends BannerAd
{
	private static boolean isThrottlingFetches = false;
	
	MediumRectangleAd(final Context context)
	{
		super(context);
		this.setParameter("s", "mr");
	}

	@Override
	final void onClickthroughFailure()
	{
		
	}
	
	@Override
	final void onStartThrottlingFetches()
	{
		MediumRectangleAd.isThrottlingFetches = true;
	}

	@Override
	final void onStopThrottlingFetches()
	{
		MediumRectangleAd.isThrottlingFetches = false;
	}

	@Override
	protected final void requestAd()
	{
		if (MediumRectangleAd.isThrottlingFetches)
		{
			this.fireFailedToReceiveAd(GSAdErrorCode.FETCH_LIMIT_EXCEEDED);
			return;
		}
		super.requestAd();
	}
}
