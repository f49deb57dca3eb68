/*
 * Wraps one MoPub interstitial as an AdAdapter. load creates it once and attaches a listener, and
 * that listener then drives the cycle: it counts fetches, retries failed loads with growing
 * delays, reports a dismissal to the caller's notify and to mX, and loads the next ad at once.
 * show posts the display to the UI thread only after isReady confirms a loaded ad.
 */
package com.lanvavik.mx;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import unnamed.AdAdapter;

/**
 * Provides an interface to MoPub interstitial ads.
 */
public class mXMoPub extends AdAdapter {

	/** Notify instance to pass to the ad callback. */
	private static IMXNotify pendingNotify = null;

	/** MoPub interstitial advert. */
	private MoPubInterstitial interstitial = null;

	/** MoPub log tag. */
	private static String mopubTag = "MoPub";

	@Override
	/** Initialises MoPub. */
	public final void init(Activity activity) {
		// With both delays at 1000 ms, successive failures wait 1000, 2000, 4000 and 8000 ms, then
		// 16000 ms for every later one, until a fill resets the count.
		setLoadDelay(1000);
		setRetryDelay(1000);
	}

	@Override
	/**
	 * Loads an advert for showing. Must be called from the main thread.
	 */
	public final void load() {
		// Do not load ads if the user is ad-free...
		if (mX.isAdFree() || interstitial != null)
			return;

		try {
			interstitial = new MoPubInterstitial(activity, "YOUR_MOPUB_AD_UNIT_ID");
			interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				@Override
				public final void onInterstitialLoaded(MoPubInterstitial ad) {
					fetchCount++;
					mX.AnalyticsEvent(mopubTag, "Fetched", fetchCount);
					onAdReady();
					mX.resetBmfCounter();
				}

				@Override
				public final void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
					mX.AnalyticsEvent(mopubTag, "FetchFailed", String.valueOf(errorCode));
					// While paused no timer is started; resume later schedules one retry after the
					// load delay.
					if (!suspended)
						scheduleRetry(nextRetryDelay());
					else
						retryNeeded = true;
				}

				@Override
				public final void onInterstitialShown(MoPubInterstitial ad) {
					shownCount++;
					mX.AnalyticsEvent(mopubTag, "Show", shownCount);
				}

				@Override
				public final void onInterstitialDismissed(MoPubInterstitial ad) {
					mX.AnalyticsEvent(mopubTag, "Dismissed");
					if (pendingNotify != null) {
						pendingNotify.onResult(true, 1);
						// Cleared so that one show reports to its notify only once; the field is
						// static, so any other instance of this class shares it.
						pendingNotify = null;
					}
					// The next ad is requested right after a dismissal, before mX is told.
					loadAd();
					mX.notifyEvent(eventType, 0);
				}
			});
			loadAd();
		}	catch (Exception e) {}
	}

	@Override
	/** Loads a new MoPub ad. */
	protected final void loadAd() {
		if (interstitial != null)
			interstitial.load();
	}

	@Override
	/**
	 * @return					1 if an interstitial is loaded, 0 otherwise.
	 */
	public final int isReady() {
		return interstitial != null && interstitial.isReady() ? 1 : 0;
	}

	@Override
	/**
	 * Shows the loaded interstitial.
	 *
	 * @return					1 if the interstitial is being shown, 0 otherwise.
	 */
	public final int show(IMXNotify notify) {
		if (isReady() == 0)
			return 0;

		mX.resetBmfCounter();
		pendingNotify = notify;
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				try {
					interstitial.show();
				}	catch (Exception e) {}
			}
		});
		// 1 only means the show was posted to the UI thread; an exception thrown there by show()
		// is swallowed and does not change this result.
		return 1;
	}
}
