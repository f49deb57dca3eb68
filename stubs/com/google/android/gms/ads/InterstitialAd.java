// Stand-in for the old Google Mobile Ads InterstitialAd (play-services-ads, obfuscated names as
// mXAdmob calls them): a(nj) is loadAd, a() isLoading, b() show. A load reports onAdLoaded on the
// main thread, or onAdFailedToLoad(2) (network error) while the device has no connection; a show
// of a loaded ad reports onAdOpened, then onAdClosed once the ad is dismissed.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import unnamed.nj;

public class InterstitialAd
{
	public static final int		ERROR_CODE_NETWORK_ERROR	= 2;

	private final Context		context;
	private final Handler		handler						= new Handler(Looper.getMainLooper());
	private String				adUnitId					= null;
	private AdListener			listener					= new AdListener() {};
	private boolean				loading						= false;
	private boolean				loaded						= false;

	public InterstitialAd(Context context)
	{
		this.context = context;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	// isLoading()
	public boolean a()
	{
		return loading;
	}

	// loadAd(request)
	public void a(nj request)
	{
		// No ad unit id is needed here, unlike Google's InterstitialAd, which throws
		// IllegalStateException when loadAd is called before an ad unit id is set.
		loading = true;
		handler.post(new Runnable()
		{
			public void run()
			{
				loading = false;
				if (!isConnected())
				{
					listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
					return;
				}
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	// show()
	public void b()
	{
		if (!loaded)
			return;
		loaded = false;
		handler.post(new Runnable()
		{
			public void run()
			{
				listener.onAdOpened();
				handler.post(new Runnable()
				{
					public void run()
					{
						listener.onAdClosed();
					}
				});
			}
		});
	}

	private boolean isConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
