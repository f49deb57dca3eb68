// Stand-in for MoPub's MoPubInterstitial (the MoPub SDK's full-screen ad), as mXMoPub uses it.
// load() reports onInterstitialLoaded on the main thread while the device is online, and
// onInterstitialFailed with NO_CONNECTION while it is not. show() shows a loaded ad:
// onInterstitialShown, then onInterstitialDismissed once the ad has been seen.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial
{
	// How long the ad stays on screen before it is dismissed
	public static final int AD_DURATION_MS = 5000;

	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener = null;
	private boolean loading = false;
	private boolean ready = false;

	/**
	 * adUnitId is ignored; the MoPub SDK requests ads for that unit.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		this.activity = activity;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		this.listener = listener;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void load()
	{
		if (loading || ready)
			return;
		loading = true;
		// Online always fills here; the MoPub SDK can also fail with NO_FILL.
		handler.post(new Runnable()
		{
			public void run()
			{
				loading = false;
				if (!isOnline())
				{
					if (listener != null)
						listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_CONNECTION);
					return;
				}
				ready = true;
				if (listener != null)
					listener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}

	public boolean show()
	{
		if (!ready)
			return false;
		ready = false;
		if (listener != null)
			listener.onInterstitialShown(this);
		// Dismissed on a timer here; in the SDK, when the player closes it.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		}, AD_DURATION_MS);
		return true;
	}

	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
