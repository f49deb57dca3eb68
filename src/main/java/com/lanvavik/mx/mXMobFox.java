/*
 * Follows the same adapter pattern over a MobFox AdManager that holds a single interstitial. load
 * builds the manager once and sets its listener, and a fill resets the retry backoff. A failed
 * request is retried later, or on resume. Closing the ad answers the stored notify, requests the
 * next ad and reports the show type to mX.
 */
package com.lanvavik.mx;

import android.app.Activity;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;

import unnamed.AdAdapter;

/**
 * Provides an interface to MobFox interstitial ads.
 */
public class mXMobFox extends AdAdapter {

	/** Notify instance to pass to the ad callback. */
	private static IMXNotify pendingNotify = null;

	/** MobFox ad manager, which holds one interstitial. */
	private AdManager adManager = null;

	/** MobFox log tag. */
	private static String mobfoxTag = "MobFox";

	@Override
	/** Initialises MobFox. */
	public final void init(Activity activity) {
		setLoadDelay(1000);
		setRetryDelay(1000);
	}

	@Override
	/**
	 * Loads an advert for showing. Must be called from the main thread.
	 */
	public final void load() {
		// Do not load ads if the user is ad-free...
		if (mX.isAdFree() || adManager != null)
			return;

		try {
			// The early return above keeps this to one manager and one listener per adapter.
			adManager = new AdManager(activity, "YOUR_MOBFOX_PUBLISHER_ID");
			adManager.setListener(new AdListener() {
				@Override
				public final void adLoadSucceeded(Ad ad) {
					fetchCount++;
					mX.AnalyticsEvent(mobfoxTag, "Fetched", fetchCount);
					onAdReady();
					mX.resetBmfCounter();
				}

				@Override
				public final void noAdFound() {
					// MobFox gives no error code here, so only the failure itself is logged before
					// the backoff.
					mX.AnalyticsEvent(mobfoxTag, "FetchFailed");
					if (!suspended)
						scheduleRetry(nextRetryDelay());
					else
						retryNeeded = true;
				}

				@Override
				public final void adShown(Ad ad, boolean succeeded) {
					shownCount++;
					mX.AnalyticsEvent(mobfoxTag, "Show", shownCount);
				}

				@Override
				public final void adClosed(Ad ad, boolean completed) {
					mX.AnalyticsEvent(mobfoxTag, "Dismissed");
					if (pendingNotify != null) {
						// A finished show is reported whatever the completed flag says, and the
						// notify is then dropped so that a later close cannot report twice.
						pendingNotify.onResult(true, 1);
						pendingNotify = null;
					}
					loadAd();
					mX.notifyEvent(eventType, 0);
				}
			});
			loadAd();
		}	catch (Exception e) {}
	}

	@Override
	/** Requests a new MobFox ad. */
	protected final void loadAd() {
		if (adManager != null)
			adManager.requestAd();
	}

	@Override
	/**
	 * @return					1 if an interstitial is loaded, 0 otherwise.
	 */
	public final int isReady() {
		return adManager != null && adManager.isAdLoaded() ? 1 : 0;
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
					adManager.showAd();
				}	catch (Exception e) {}
			}
		});
		// Returned as soon as the show is posted, so a failure inside showAd on the UI thread
		// still leaves the caller with 1.
		return 1;
	}
}
