package com.lanvavik.mx;

import android.app.Activity;
import android.os.SystemClock;

import unnamed.AdAdapter;
import unnamed.AdBase;
import unnamed.AdCallback;
import unnamed.AdControllerRegistry;
import unnamed.AdError;
import unnamed.AdLoadRequest;
import unnamed.AdMetrics;
import unnamed.AdPlatform;
import unnamed.AdRenderState;
import unnamed.AdsLogger;
import unnamed.AmazonInterstitial;
import unnamed.AppConfig;
import unnamed.AppKeyParser;

/**
 * currentPrice is logged with analytics, becomes the load and retry delay after a fetch, and is
 * multiplied by 1000 for the load timeout. It starts at 6000.
 */
public class mXAmazon extends AdAdapter {
	
	/** Whether the current show was requested through showRewarded(). */
	private static boolean fromNotifyRequest = false;

	/** Amazon interstitial advert. */
	private AmazonInterstitial interstitialAd = null;
	
	/** Whether loading has been started. */
	private boolean loading = false;
	
	/** Whether an Amazon interstitial is loaded. */
	private boolean loaded = false;
	
	/** Best price that loaded successfully. */
	private int bestPrice = 0;
	
	/** Last price that loaded successfully. */
	private int lastPrice = 0;
	
	/** The current working price. */
	private int currentPrice = 6000;
	
	/** The last shown price (for instrumentation). */
	private int lastShownPrice = 0;
	
	/** Amazon log tag. */
	private static String amazonTag = "Amazon";
	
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
			return 0;
		}

		// An ad that is still loading counts as unavailable even when loaded is set.
		return (interstitialAd != null && loaded && !interstitialAd.isLoading()) ? 1 : 0;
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
		// Return failure instantly if we don't have an interstitial ready to show...
		if (isAvailable(adSpace) == 0) return 0;
		
		try
		{
			boolean success = false;
			
			// Show an interstitial if ready...
			if (loaded && !interstitialAd.isLoading()) 
			{										
				mX.resetBmfCounter();
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						try {
							boolean shown = false;
							final AmazonInterstitial finalInterstitialAd = interstitialAd;
							if (finalInterstitialAd.hasFailed()) {
								AdsLogger.logInfo("InterstitialAd", "The ad could not be shown because it previously failed to show. Please load a new ad.");
							} else {
								long displayTime = System.nanoTime();
								// Check the current rendering state
								if (finalInterstitialAd.getCurrentAd().state.equals(AdRenderState.RENDERED)) {
									if (finalInterstitialAd.getCurrentAd().isExpired()) {
										AdsLogger.logWarning("InterstitialAd", "This interstitial ad has expired. Please load another ad.");
										finalInterstitialAd.getCurrentAd().destroy();
									} else {
										// Only one interstitial may show at a time.
										if (AmazonInterstitial.showInProgress.getAndSet(true) == false) {
											finalInterstitialAd.inProgress = true;
											finalInterstitialAd.getCurrentAd().getMetrics().recordTimestamp( AdMetrics.MetricKey.AD_LOADED_TO_AD_SHOW_TIME, displayTime );
											finalInterstitialAd.getCurrentAd().getMetrics().recordDuration( AdMetrics.MetricKey.AD_SHOW_DURATION, displayTime );
											AdControllerRegistry.setController(finalInterstitialAd.getCurrentAd());
											finalInterstitialAd.getCurrentAd().getMetrics().recordEvent( AdMetrics.MetricKey.AD_SHOW_LATENCY );
											shown = finalInterstitialAd.show();
											if (!shown) {
												// If ad failed to show, clear the controller
												AdControllerRegistry.clearController();
												finalInterstitialAd.getCurrentAd().destroy();
												AmazonInterstitial.showInProgress.set(false);
												finalInterstitialAd.inProgress = false;
												finalInterstitialAd.getCurrentAd().getMetrics().recordTimestamp( AdMetrics.MetricKey.AD_LATENCY_RENDER_FAILED );
											}
										} else {
											AdsLogger.logWarning("InterstitialAd", "Another interstitial ad is currently showing. Please wait for the InterstitialAdListener.onAdDismissed callback of the other ad.");
										}
									}
								} else {
									// Use for loop to cause the code to fall through
									for (int i = 0; i < 1; i++) {
										if (finalInterstitialAd.isNotLoaded()) {
											AdsLogger.logWarning("InterstitialAd", "The interstitial ad cannot be shown because it has not loaded successfully. Please call loadAd(AdTargetingOptions) to load an ad first.");
											break;
										}
										if (finalInterstitialAd.isLoading()) {
											AdsLogger.logWarning("InterstitialAd", "The interstitial ad cannot be shown because it is still loading. Please wait for the AdListener.onAdLoaded() callback before showing the ad.");
											break;
										}
										if (finalInterstitialAd.getCurrentAd().state.equals(AdRenderState.SHOWING)) {
											AdsLogger.logWarning("InterstitialAd", "The interstitial ad cannot be shown because it is already displayed on the screen. Please wait for the InterstitialAdListener.onAdDismissed() callback and then load a new ad.");
											break;
										}
										AdsLogger.logWarning("InterstitialAd", "An interstitial ad is not ready to show.");
									}
								}
							}
					    
							// Handle success of the previously called show action
							if (shown) {
								shownCount++;
								mX.AnalyticsEvent(amazonTag, "Show", "" + currentPrice);
								lastShownPrice = currentPrice;
								
								mX.notifyEvent(eventType, 0);
								
								// After showRewarded() eventType is 4, and the lucky dip then does
								// not run.
								if (eventType != 4) {
									mX.rollLuckyDip(lastShownPrice, false);
								}
								
							}	else {
								mX.AnalyticsEvent(amazonTag, "ShowFail", "" + currentPrice);
								// No dismissal follows, so a showRewarded() request ends here.
								fromNotifyRequest = false;
								eventType = 1;
								// Try another show again shortly...
								scheduleRetry(200);
							}
						
							// Compute the next price...
							currentPrice = raisePrice(raisePrice(currentPrice));
							// Cleared even when the show failed, so another load is needed before
							// the next show.
							loaded = false;
						
							if (notify != null) {
								// notify receives whether the ad showed, with amount 1.
								notify.onResult(shown, 1); 
							}
						
						} catch (Exception e) {}
					}
				});
									
				// 1 is returned once the show is queued, before its outcome is known.
				success = true;
			}
						
			return success ? 1 : 0;
		}	catch (Exception e) {}
		
		return 0;
	}
	
	@Override
	/**
	 * Loads an interstitial for showing. Must be called from the main thread.
	 */ 
	public final void load() {
		// loading is never cleared in this class, so only the first call creates the ad and loads.
		if (loading) return;

		loading = true;
		
		try 
		{
			// Create the interstitial.
			if (interstitialAd == null) {
				interstitialAd = new AmazonInterstitial(activity);
				interstitialAd.listener = new AdCallback() {
									
					@Override
					/**
					 * Called when the ad is dismissed.
					 */
					public final void onDismissed() {		
						mX.AnalyticsEvent(amazonTag, "Dismissed", "" + lastShownPrice);
						scheduleRetry(200);
						
						// A showRewarded() request reports event 4 with amount 1, then resets
						// eventType to 1.
						if (fromNotifyRequest) {
							mX.notifyEvent(4, 1);
							fromNotifyRequest = false;
							eventType = 1;
						}
						else {
							mX.notifyEvent(eventType, 0);
						}
					}
					
					@Override
					/**
					 * Called when there is no ad to display, or an ad fails to load.
					 */
					public final void onFailed(AdError adError) {
						loaded = false;
						
						if (!suspended) { 
							final int floor = getFloorPrice();
							
							// Drop the asking price while we're still above the floor...
							if (currentPrice > floor) {
								currentPrice = reducePrice(currentPrice);
								
								if (currentPrice < floor) {
									currentPrice = floor;
								}
														
								scheduleRetry(10500);
							}
							else {
								final int delay = nextRetryDelay();
													
								if (adError.errorCode == AdError.ErrorCode.NO_FILL) {
									// No fill waits four times the delay (delay << 2).
									scheduleRetry(delay << 2);
									mX.resetBmfCounter();
								}
								else {
									scheduleRetry(delay);
								}
								
								currentPrice = 3000;
							}
						}
						else {
							retryNeeded = true;
						}
					}
					
					@Override
					/**
					 * Called when the ad is loaded and ready to be displayed.
					 */
					public final void onLoaded(AdBase adBase) {
						onAdReady();
						
						// onAdReady runs for any loaded ad; the bookkeeping below runs only for
						// this adapter's interstitial.
						if (adBase == interstitialAd) {	
							
							// Record the fetch...
							mX.AnalyticsEvent(amazonTag, "Fetched", "" + currentPrice);
							fetchCount++;
							loaded = true;
							mX.resetBmfCounter();
				
							// Load and retry delays follow the price that filled; for example,
							// 4500 sets both to 4500.
							setLoadDelay(currentPrice);
							setRetryDelay(currentPrice);
												
							if (currentPrice > bestPrice) {
								bestPrice = currentPrice;
								// The best price is saved only when it rises; the last price is
								// saved on every fetch.
								mX.saveInt("MX_AMAZON_BI", bestPrice);
							}
							
							lastPrice = currentPrice;
							mX.saveInt("MX_AMAZON_LI", lastPrice);
						}
					}
				};
			}

			// Load the new interstitial...
			if (interstitialAd != null) {		
				loadAd();
			}
		}	catch (Exception e) {}
	}
	
	@Override
	/** Initialises Amazon ads. */
	public final void init(Activity activity) {
		
		mXAmazon.activity = activity;
		
		// Set the application key.
		AppConfig appConfig = AdPlatform.getInstance().getConfig();	
		if ("YOUR_AMAZON_APP_KEY".length() == 0) {
			throw new IllegalArgumentException("Application Key must not be null or empty.");
		}
		appConfig.appKey = AppKeyParser.parse("YOUR_AMAZON_APP_KEY");
		
		lastPrice = mX.loadInt("MX_AMAZON_LI");
		bestPrice = mX.loadInt("MX_AMAZON_BI");
				    
		// Start from the best recorded price, kept between 3000 and 6000...
		if (bestPrice > 0) {
			if (bestPrice <= 3000) {
				currentPrice = 3000;
			}
			else {
				currentPrice = bestPrice;
			}
			
			if (currentPrice > 6000) {
				currentPrice = 6000;
			}
		}
	
		setLoadDelay(1000);
	}      
	
	@Override
	/** Shows an interstitial via a notify request, reported as event type 4. */
	public final int showRewarded(IMXNotify notify) {
		// eventType stays 4 until onDismissed handles a notify request, or until no show starts.
		eventType = 4;
		fromNotifyRequest = true;
		if (show(null, notify) != 0) return 1;
		fromNotifyRequest = false;
		eventType = 1;
		return 0;
	}

	@Override
	public final int getWaitTime(final int unused)
	{
		// Price plus 100, capped: 6000 gives 6100, and 9000 or more gives 9100.
		return currentPrice >= 9000 ? 9100 : currentPrice + 100;
	}

	@Override
	public final int getValue() 
	{
		// The value is availability only, 0 or 1, not a coin amount.
		return isAvailable(null);
	}
	
	@Override
	/** Loads a new Amazon ad, using the current price as timeout. */
	protected final void loadAd() {
		// Skips when an ad is already loaded or a load is in progress.
		if (interstitialAd != null && !loaded && !interstitialAd.isLoading()) {
			lastLoadTime = SystemClock.elapsedRealtime();
												
			AdLoadRequest adLoadRequest = new AdLoadRequest();
			// For example, a price of 6000 sets a timeout of 6000000.
			adLoadRequest.timeout = currentPrice * 1000;
			interstitialAd.load(adLoadRequest);
		}
	}	
	
	@Override
	/**
	 * Returns the priority of this adapter.
	 * 
	 * @return				Priority of this adapter.
	 */
	protected final int getPriority() {
		return 1;
	}
}
