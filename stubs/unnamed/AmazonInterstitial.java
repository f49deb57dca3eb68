// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd. load() starts a new ad and reports on
// the main thread: onLoaded when the device is online (the ad is then RENDERED), onFailed with
// NETWORK_ERROR when it is not. show() shows a RENDERED ad (SHOWING); once it has been seen it is
// dismissed: the ad is destroyed, the one-show-at-a-time flags are released and onDismissed is
// called.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.ads.AdController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AmazonInterstitial extends AdBase
{
	// How long the interstitial stays on screen before it is dismissed
	public static final int AD_DURATION_MS = 5000;

	// Only one interstitial may show at a time, across all instances
	public static final AtomicBoolean showInProgress = new AtomicBoolean(false);

	public AdCallback listener = null;
	public boolean inProgress = false;

	private final Activity activity;
	private AdController currentAd = null;
	private boolean failed = false;

	public AmazonInterstitial(Activity activity)
	{
		this.activity = activity;
	}

	public AdController getCurrentAd()
	{
		return currentAd;
	}

	public boolean isLoading()
	{
		return currentAd != null && currentAd.state == AdRenderState.LOADING;
	}

	public boolean isNotLoaded()
	{
		return currentAd == null || currentAd.state == AdRenderState.READY_TO_LOAD;
	}

	public boolean hasFailed()
	{
		return failed;
	}

	public boolean load(AdLoadRequest request)
	{
		if (isLoading() || inProgress)
			return false;

		final AdController ad = new AdController(activity, AdFormat.INTERSTITIAL);
		ad.state = AdRenderState.LOADING;
		currentAd = ad;
		failed = false;
		final boolean online = isOnline();
		// No request goes out: online always loads, where the Amazon SDK can also fail with
		// NO_FILL.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (online)
				{
					ad.setRendered();
					if (listener != null)
						listener.onLoaded(AmazonInterstitial.this);
				}
				else
				{
					ad.state = AdRenderState.READY_TO_LOAD;
					failed = true;
					if (listener != null)
						listener.onFailed(new AdError(AdError.ErrorCode.NETWORK_ERROR, "The device is offline"));
				}
			}
		});
		return true;
	}

	public boolean show()
	{
		final AdController ad = currentAd;
		if (ad == null || ad.state != AdRenderState.RENDERED || ad.isExpired())
		{
			failed = true;
			return false;
		}

		ad.state = AdRenderState.SHOWING;
		// Dismissed on a timer here; the Amazon SDK dismisses when the player closes the ad.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				ad.destroy();
				AdControllerRegistry.clearController();
				inProgress = false;
				showInProgress.set(false);
				if (listener != null)
					listener.onDismissed();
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
