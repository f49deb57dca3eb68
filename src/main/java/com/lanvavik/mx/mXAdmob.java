package com.lanvavik.mx;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.AdAdapter;
import unnamed.nj;

/**
 * Provides an interface to Admob interstitial ads. 
 */
public class mXAdmob extends AdAdapter {
	
	/** Notify instance to pass to the ad callback. */
	private static IMXNotify pendingNotify = null;
	
	/** Admob interstitial advert. */
	private InterstitialAd interstitial = null;
	
	/** Whether loading has been started. */
	private boolean loading = false;
	
	/** Whether a Admob interstitial is ready. */
	private boolean loaded = false;
	
	/** Admob log tag. */
	private static String admobTag = "Admob";
	
	@Override	
	/**
	 * Determines whether an interstitial is available for showing.
	 * 
	 * @param adSpace			Ad space.
	 * 
	 * @return					1 if an interstitial is available for showing, 0 
	 * 							otherwise.
	 */
	public final int isAvailable(String adSpace) 
	{
		// Never available for AfterInterstitial calls.
		if (adSpace != null && adSpace.equals("AfterInterstitial")) {
			// AfterInterstitial ad spaces always get 0, even with a loaded ad.
			return 0;
		}

		if (interstitial != null && loaded) {
			return 1;
		}
		// Schedule a retry if the last load was more than 5 minutes ago.
		else if (mX.millisSince(lastLoadTime) > 300000 && lastLoadTime > 0) {
			scheduleRetry(30000);
		}
		
		return 0;
	}
	
	@Override	
	/**
	 * Shows an interstitial ad.
	 * 
	 * @param adSpace			Ad space.
	 * @param notify			Data structure for asynchronous communication with ad manager.
	 * 
	 * @return					1 if an interstitial was available and is being shown. 
	 * 							0 otherwise.
	 */
	public final int show(String adSpace, final IMXNotify notify) {
		// Return failure immediately if we don't have an interstitial ready to show...
		if (isAvailable(adSpace) == 0) return 0;
		
		try
		{
			boolean success = false;
			
			// Show an interstitial if ready...
			if (interstitial != null && loaded) {										
				mX.resetBmfCounter();
				// Stored statically so onAdClosed can report the result. A later show overwrites
				// one not yet reported.
				pendingNotify = notify;
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						try {
							shownCount++;
							mX.AnalyticsEvent(admobTag, "Show", shownCount);
							interstitial.b();
							// loaded is cleared on the UI thread, so isAvailable can still return
							// 1 until this runs.
							loaded = false;
						
						}	catch (Exception e) {}
					}
				});
					
				// 1 is returned once the show is queued, before the ad appears.
				success = true;
			}
			
			return success ? 1 : 0;
		}	catch (Exception e) {}
		
		return 0;
	}
	
	@Override
	/**
	 * Loads an advert for showing. Must be called from the main thread.
	 */
	public final void load() {
		
		// Do not continue to load ads if the user is ad-free...
		if (mX.isAdFree() || loading) {
			// loading is private and never cleared in this class, so only the first call gets past
			// here.
			return;
		}

		loading = true;
		
		try 
		{    
			// Create the interstitial. 	
			if (interstitial == null) 
			{
				interstitial = new InterstitialAd(activity);
				interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
				interstitial.setAdListener(new AdListener() {
					@Override
					public final void onAdClosed() {	
						mX.AnalyticsEvent(admobTag, "Dismissed");
	
						if (pendingNotify != null) {
							pendingNotify.onResult(true, 1);
							pendingNotify = null;
						}
						
						scheduleRetry(15000);
						mX.notifyEvent(eventType, 0);
					}
					
					@Override
					public final void onAdFailedToLoad(int error) {
						mX.AnalyticsEvent(admobTag, "FetchFailed", String.valueOf(error));
						
						if (!suspended) { 
							final int delay = nextRetryDelay();
				
							// Error code 3: no fill.
							if (error == 3) {
								// No fill waits four times the retry delay; for example, 950
								// becomes 3800.
								scheduleRetry(delay << 2);
								mX.resetBmfCounter();
							}
							else {
								scheduleRetry(delay);
							}
						}
						else {
							// While suspended, only the flag is set and no retry is scheduled.
							retryNeeded = true;
						}
					}
					
					@Override
					public final void onAdLeftApplication() {
						mX.addLuckyPoints();
					}
					
					@Override
					public final void onAdLoaded() {
						fetchCount++;
						mX.AnalyticsEvent(admobTag, "Fetched", fetchCount);
						loaded = true;
						onAdReady();
						mX.resetBmfCounter();
					}
					
					@Override
					public final void onAdOpened() {
						mX.rollLuckyDip(1000, false);
					}
				});
		
			}

			// Load the new ad...			
			if (interstitial != null) {		
				loadAd();
			}
		}	catch (Exception e) {}
	}

	@Override
	/** Initialises AdMob. */
	public final void init(Activity activity) {
		mXAdmob.activity = activity;

		setLoadDelay(950);
		setRetryDelay(950);
	}

	@Override
	/** Loads a new AdMob ad. */
	protected final void loadAd() {
		try	{
			if (interstitial != null && !interstitial.a()) {
				nj adRequest = new nj.a().a();
				interstitial.a(adRequest);
			}
		}	catch (Exception e) {}
	}
}
