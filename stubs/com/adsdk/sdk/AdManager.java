// Stand-in for MobFox's AdManager (the MobFox SDK, package com.adsdk.sdk): one full-screen ad,
// as mXMobFox uses it. requestAd() reports adLoadSucceeded on the main thread while the device is
// online and noAdFound while it is not. showAd() shows a loaded ad: adShown, then adClosed once
// the ad has been seen.
package com.adsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdManager
{
	// How long the ad stays on screen before it is closed
	public static final int AD_DURATION_MS = 5000;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener = null;
	private boolean requesting = false;
	private Ad loadedAd = null;

	public AdManager(Activity activity, String publisherId)
	{
		this.activity = activity;
	}

	public void setListener(AdListener listener)
	{
		this.listener = listener;
	}

	public boolean isAdLoaded()
	{
		return loadedAd != null;
	}

	public void requestAd()
	{
		if (requesting || loadedAd != null)
			return;
		requesting = true;
		handler.post(new Runnable()
		{
			public void run()
			{
				requesting = false;
				if (!isOnline())
				{
					if (listener != null)
						listener.noAdFound();
					return;
				}
				loadedAd = new Ad()
				{
				};
				if (listener != null)
					listener.adLoadSucceeded(loadedAd);
			}
		});
	}

	public void showAd()
	{
		final Ad ad = loadedAd;
		if (ad == null)
			return;
		loadedAd = null;
		if (listener != null)
			listener.adShown(ad, true);
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.adClosed(ad, true);
			}
		}, AD_DURATION_MS);
	}

	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
