// Stand-in for Flurry's FlurryAds (old Flurry ads API). fetchAd asks for an ad for a space and
// reports it to the listener on the main thread: spaceDidReceiveAd when the device is online (the
// space is then ready), spaceDidFailToReceiveAd when it is not. displayAd shows a ready space's
// takeover: onAdOpened and onRendered at once, then, after the ad has played, onVideoCompleted
// and onAdClosed. A displayed ad is used up; the space must be fetched again.
package com.flurry.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public final class FlurryAds
{
	// How long a takeover plays before it closes
	public static final int AD_DURATION_MS = 15000;

	private static FlurryAdListener listener = null;
	private static final Set<String> readySpaces = new HashSet<String>();

	public static void setAdListener(FlurryAdListener adListener)
	{
		listener = adListener;
	}

	public static boolean isAdReady(String adSpace)
	{
		synchronized (readySpaces)
		{
			return readySpaces.contains(adSpace);
		}
	}

	public static void fetchAd(Context context, final String adSpace, ViewGroup container, FlurryAdSize size)
	{
		final boolean online = isOnline(context);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (online)
				{
					synchronized (readySpaces)
					{
						readySpaces.add(adSpace);
					}
				}

				if (listener == null)
					return;
				if (online)
					listener.spaceDidReceiveAd(adSpace);
				else
					listener.spaceDidFailToReceiveAd(adSpace);
			}
		});
	}

	public static void displayAd(Context context, final String adSpace, ViewGroup container)
	{
		final FlurryAdListener adListener = listener;
		final boolean ready;
		synchronized (readySpaces)
		{
			ready = readySpaces.contains(adSpace);
		}

		if (adListener == null)
			return;
		if (!ready)
		{
			adListener.onRenderFailed(adSpace);
			return;
		}
		if (!adListener.shouldDisplayAd(adSpace, FlurryAdType.VIDEO_TAKEOVER))
			return;

		synchronized (readySpaces)
		{
			readySpaces.remove(adSpace);
		}
		adListener.onAdOpened(adSpace);
		adListener.onRendered(adSpace);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				adListener.onVideoCompleted(adSpace);
				adListener.onAdClosed(adSpace);
			}
		}, AD_DURATION_MS);
	}

	private static boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
