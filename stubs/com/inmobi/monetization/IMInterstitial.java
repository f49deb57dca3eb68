// Stand-in for InMobi 4's IMInterstitial. loadInterstitial moves INIT -> LOADING and reports on
// the main thread: onInterstitialLoaded (state READY) when the device is online,
// onInterstitialFailed with NETWORK_ERROR (state INIT) when it is not, or INVALID_REQUEST when
// InMobi was never initialized. show() shows a READY ad: onShowInterstitialScreen (state ACTIVE),
// then, once the ad has been seen, onDismissInterstitialScreen and the state is INIT again.
package com.inmobi.monetization;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.commons.InMobi;

public class IMInterstitial
{
	// How long the interstitial stays on screen before it is dismissed
	public static final int AD_DURATION_MS = 5000;

	public enum State
	{
		INIT,
		LOADING,
		READY,
		ACTIVE,
		UNKNOWN
	}

	private final Activity activity;
	private IMInterstitialListener listener = null;
	private volatile State state = State.INIT;

	public IMInterstitial(Activity activity, String appId)
	{
		this.activity = activity;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener)
	{
		this.listener = listener;
	}

	public State getState()
	{
		return state;
	}

	public void loadInterstitial()
	{
		if (state != State.INIT)
			return;

		state = State.LOADING;
		final IMErrorCode error = !InMobi.isInitialized() ? IMErrorCode.INVALID_REQUEST : isOnline() ? null : IMErrorCode.NETWORK_ERROR;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (error == null)
				{
					state = State.READY;
					if (listener != null)
						listener.onInterstitialLoaded(IMInterstitial.this);
				}
				else
				{
					state = State.INIT;
					if (listener != null)
						listener.onInterstitialFailed(IMInterstitial.this, error);
				}
			}
		});
	}

	public void show()
	{
		if (state != State.READY)
			return;

		state = State.ACTIVE;
		if (listener != null)
			listener.onShowInterstitialScreen(this);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				state = State.INIT;
				if (listener != null)
					listener.onDismissInterstitialScreen(IMInterstitial.this);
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
