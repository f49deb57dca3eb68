/*
 * Banner ad variant that tags its requests with parameter s=mb and refuses fetches while
 * throttled. The throttle flag is static, so every MobileBannerAd instance shares it; while it is
 * set, requestAd reports FETCH_LIMIT_EXCEEDED instead of fetching.
 */
package com.braneria.sdk;

import android.content.Context;

final class MobileBannerAd 
extends BannerAd
{
	private static boolean isThrottlingFetches = false;

	public MobileBannerAd(final Context context) 
	{
		super(context);
		this.setParameter("s", "mb");
	}
	
	@Override
	final void onClickthroughFailure() 
	{
	}

	@Override
	final void onStartThrottlingFetches()
	{
		MobileBannerAd.isThrottlingFetches = true;
	}
	
	@Override
	final void onStopThrottlingFetches()
	{
		MobileBannerAd.isThrottlingFetches = false;
	}
	
	@Override
	protected final void requestAd()
	{
		if (MobileBannerAd.isThrottlingFetches)
		{
			this.fireFailedToReceiveAd(GSAdErrorCode.FETCH_LIMIT_EXCEEDED);
			return;
		}
		super.requestAd();
	}
	
}
