package com.lanvavik.mx;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.io.File;

import unnamed.AdAdapter;
import unnamed.AdColonyAd;
import unnamed.AdColonyBootstrap;
import unnamed.AdColonyController;
import unnamed.AdColonyInterstitial;
import unnamed.AdColonyRewarded;
import unnamed.AdEventListener;
import unnamed.AdLifecycleListener;
import unnamed.AdShowResult;
import unnamed.AdVideoView;
import unnamed.AppUtils;
import unnamed.InterstitialFetchTask;
import unnamed.InterstitialShowTask;
import unnamed.Loggers;
import unnamed.ResumeTask;
import unnamed.RewardedFetchTask;
import unnamed.RewardedShowTask;

/**
 * All adapter state is static, so every instance shares one preloaded interstitial and one
 * preloaded rewarded ad.
 */
public class mXAdColony extends AdAdapter implements AdEventListener {

	/** Preloaded interstitial ad. */
	private static AdColonyInterstitial preloadedInterstitial = null;
	
	/** Preloaded rewarded ad. */
	private static AdColonyRewarded preloadedRewarded = null;
	
	/** Whether the platform check has already run. */
	private static boolean platformChecked = false;

	/** Whether an ad is currently showing. */
	private static boolean showing = false;
	
	private static boolean loadRequested = false;
	
	/** AdColony app ID. */
	private static String appId = "YOUR_ADCOLONY_APP_ID";
	
	/** Interstitial zone ID. */
	private static String interstitialZoneId = "YOUR_ADCOLONY_INTERSTITIAL_ZONE_ID";
	
	/** Rewarded zone ID. */
	private static String rewardedZoneId = "YOUR_ADCOLONY_REWARDED_ZONE_ID";
	
	/** Whether to suppress the callback to the ad manager. */
	private static boolean callbackSuppressed = false;
	
	/** Whether we're waiting for the show task on the main thread. */
	private static volatile boolean showWaiting = false;
	
	/** Result of the last show attempt. */
	private static boolean lastShowResult = false;
	
	/** Time when the last ad was shown. */
	private static long lastShownTime = 0L;
	
	/** Whether to skip the next reward event. */
	private static boolean skipNextCallback = false;

	/**
	 * Shows an ad.
	 * 
	 * @param notify		Data structure for asynchronous communication with ad manager.
	 * @param preferFC		Whether to prefer a rewarded ad, falling back to an interstitial. 
	 * 
	 * @return				1 if an ad was available and is being shown, 0 otherwise. 
	 */
	private int showAd(final IMXNotify notify, boolean preferFC) {
		// The ad is shown on the main thread; this thread waits briefly for the result.
		
		boolean interstitialType = true;
		boolean fellBack = false;
		AdColonyAd ad;
		
		// Taking an ad clears its slot, so the same ad is never shown twice; the UI runnable
		// refills empty slots after the attempt.
		if (preferFC) {
			
			// Attempt to show a rewarded ad if one is available...
			
			if (preloadedRewarded != null && preloadedRewarded.isReady() && preloadedRewarded.getRemaining() > 0) {
				ad = preloadedRewarded;
				preloadedRewarded = null;
				interstitialType = false;
			}
			else
			{
				// The interstitial is used in place of the rewarded ad, and onEnd reports it as a
				// rewarded payout through notifyEvent(4, ...).
				ad = preloadedInterstitial;
				preloadedInterstitial = null;
				fellBack = true;
			}
		}
		else {
			
			// Attempt to show an interstitial ad if one is available...
			
			ad = preloadedInterstitial;
			preloadedInterstitial = null;
			// A plain interstitial show clears any pending skip of the next onAdEvent.
			skipNextCallback = false;
		}
		
		try {
			final boolean finalInterstitialType = interstitialType;
			final boolean finalFellBack = fellBack;
			final AdColonyAd finalAd = ad;
			
			// If the taken ad is null or not ready, its slot stays empty and 0 is returned; the ad
			// is not put back.
			if (ad != null && ad.isReady()) {
				
				// Run on the main thread...
				
				mX.resetBmfCounter();
				// showWaiting is volatile so the polling loop below sees the UI thread clear it.
				// lastShowResult starts true, so an attempt still running when the wait ends
				// counts as 1.
				showWaiting = true;
				lastShowResult = true;
				// Zero means onStart has not run, and onEnd then uses a view time of 0.
				lastShownTime = 0L;
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						// Exceptions are swallowed; one thrown before showWaiting is cleared makes
						// the caller wait the full 250 ms and return 1.
						try
						{
							boolean success;
							showing = true;
							// While this is set, onEnd reports nothing. It is cleared only after a
							// successful attempt, so an onEnd fired during a failed show stays
							// silent.
							callbackSuppressed = true;
							
							// Listener that reports the end of the ad to the ad manager...
							
							AdLifecycleListener lifecycleListener = new AdLifecycleListener() {										
								@Override
								public final void onStart() {
									lastShownTime = System.currentTimeMillis();
								}
								
								@Override
								public final void onEnd(AdColonyAd ad) {
									// Only _state 4 leads to any reporting. It is set after a
									// successful tryShow, or directly when the controller is not
									// busy.
									final boolean shown = (ad._state == 4) ? true : false;
									final boolean dismissed = (ad._state == 1) ? true : false;
									final boolean failedToShow = (ad._state == 3) ? true : false;
									
									if (shown && !dismissed && !failedToShow)
									{
										long totalTime = 0L;
										
										if (lastShownTime > 0) {
											totalTime = System.currentTimeMillis() - lastShownTime;
										}
										
										showing = false;
										
										if (notify != null && !callbackSuppressed) 
										{
											// Views over 30000 ms (30 seconds) report 2. Shorter
											// views, or views where onStart never ran, report 1.
											if (totalTime > 30000)
												notify.onResult(true, 2);
											else
												notify.onResult(true, 1);
										}

										if (!callbackSuppressed) {
											if (finalInterstitialType) {
												mX.AnalyticsEvent("AdColony", "Shown");
											}
											else {
												mX.AnalyticsEvent("AdColony", "ShownFC");
											}
											
											if (finalInterstitialType) {
												// Rewarded ads report their payout through onAdEvent().
												if (finalFellBack) {
													// Interstitial shown in place of a rewarded ad: report the rewarded value, at least 100.
													mX.notifyEvent(4, (preloadedRewarded != null ? preloadedRewarded.getReward() : 100) > 0 ? (preloadedRewarded != null ? preloadedRewarded.getReward() : 100) : 100);
												}
												else {
													mX.notifyEvent(2, 0);
												}
											}
										}
									}
								}
							};

							mX.RequestDontUnMute();
							
							if (finalInterstitialType) {
								
								AdColonyInterstitial interstitial = (AdColonyInterstitial)finalAd;
								
								success = interstitial.isReady();
								
								if (success) {
									
									// Initialise the ad...
									
									interstitial.listener = lifecycleListener;
									AdColonyController.showCounter = 0;
									interstitial.adType = "interstitial";
									interstitial.displayType = "fullscreen";
									
									// Show the ad...
								
									if(!interstitial.isReady()) 
									{
										new InterstitialFetchTask(interstitial, AdColonyController.session);
										interstitial._state = 2;
										
										if(interstitial.listener != null)
											interstitial.listener.onEnd(interstitial);
									} 
									else 
									{
										// When the controller is not busy, the ad is marked shown
										// without a show task or onStart, so its view time stays
										// 0.
										if(AdColonyController.busy)
										{
											new InterstitialShowTask(interstitial, AdColonyController.session);	
											AdColonyController.busy = false;
											interstitial.setActive(false);
											AdColonyController.currentAd = interstitial;
											
											if(!AdColonyController.session.tryShow(interstitial))
											{
												if(interstitial.listener != null)
													interstitial.listener.onEnd(interstitial);
												
												// A failed tryShow restores busy so a later show can
												// run.
												AdColonyController.busy = true;
											}
											else
											{
												if(interstitial.listener != null)
													interstitial.listener.onStart();
												
												interstitial._state = 4;
											}
										}
										else
											interstitial._state = 4;
									}
								}
							}
							else {
								
								// Rewarded ad...
								
								AdColonyRewarded rewarded = (AdColonyRewarded)finalAd;
								success = rewarded.isReady();
								
								if (success) {
									
									// Initialise the ad...
									
									rewarded.listener = lifecycleListener;
									AdColonyController.showCounter = 0;
									
									// Show the ad...
									
									if(!rewarded.isReady())
									{
										new RewardedFetchTask(rewarded, AdColonyController.session);
										rewarded._state = 2;
										
										if(rewarded.listener != null)
											rewarded.listener.onEnd(rewarded);
									}
									else
									{	
										if(AdColonyController.busy)
										{
											new RewardedShowTask(rewarded, AdColonyController.session);
											AdColonyController.busy = false;
											rewarded.setActive(false);
											AdColonyController.currentAd = rewarded;
											// This path ignores tryShow's result and does not call
											// onStart.
											AdColonyController.session.tryShow(rewarded);
											
											if(rewarded.requiresConfirmation)
												rewarded.showStep("Confirmation");
											else
												rewarded.finish(true);
										}
									}
								}
							}
							
							if (success) {
								shownCount++;
								mX.AnalyticsEvent("AdColony", "Show", shownCount);
								// Callbacks to the ad manager are enabled only after a successful
								// attempt.
								callbackSuppressed = false;
								
							}	else {
								mX.AnalyticsEvent("AdColony", "ShowFail");
							}
							
							// lastShowResult is written before showWaiting is cleared, so the
							// waiting thread reads the final result once its loop ends.
							lastShowResult = success;
							
							// Reset the state...
							
							showWaiting = false;
							
							// Preload the next interstitial and rewarded ads...
							
							if (preloadedInterstitial == null) {
								// Refills use the configured zone IDs, as load() does.
								preloadedInterstitial = new AdColonyInterstitial(interstitialZoneId);
							}
							
							if (preloadedRewarded == null) {
								preloadedRewarded = new AdColonyRewarded(rewardedZoneId);
							}
				
						} catch (Exception e) {}
					}
				});
	
				// Wait up to 250ms for the show result...

				long startedTime = System.currentTimeMillis();
				
				// Polls every 50 ms for about 250 ms at most; the runnable may still be running
				// when this returns.
				while (showWaiting && (System.currentTimeMillis() - startedTime) <= 250) {	
					try {
						Thread.sleep(50);
					} 
					catch (Exception e) {}
				}
				
				return (lastShowResult) ? 1 : 0;
			}
		}
		catch (Exception e) {}
		
		return 0;
	}
	
	@Override
	
	/**
	 * Shows a basic interstitial that does not reward the user.
	 * 
	 * @param notify		Data structure for asynchronous communication with ad manager.
	 * 
	 * @return				1 if the ad was shown successfully, 0 otherwise.
	 */
	public final int show(final IMXNotify notify) {
		// show() proceeds only with a ready interstitial; showRewarded() skips this check.
		if (isReady() != 0) {
			return showAd(notify, false);
		}

		return 0;
	}
	
	@Override
	
	/**
	 * Shows a rewarded ad, or an interstitial if no rewarded ad is ready.
	 * 
	 * @param notify		Data structure for asynchronous communication with ad manager.
	 * 
	 * @return				1 if the ad was shown, 0 otherwise.
	 */
	public final int showRewarded(final IMXNotify notify) {
		return showAd(notify, true);
	}	
	
	@Override
	/** Initialises AdColony. */
	public final void init(Activity activity) {
		
		mXAdColony.activity = activity;
		
		if (activity.getPackageName().startsWith("com.lanvavik.whaletrailfrenzy")) {
			// Packages with this prefix use a 2600 ms retry delay, others 2400 ms.
			setRetryDelay(2600);
		}
		else {
			setRetryDelay(2400);
		}

		// Config strings override the app and zone IDs...
		
		if (configAppId != null) {
			appId = configAppId;
		}
		
		if (configInterstitialZone != null) {
			interstitialZoneId = configInterstitialZone;
		}
		
		// Without a configured rewarded zone, a configured interstitial zone is used for rewarded
		// ads too.
		if (configRewardedZone != null) {
			rewardedZoneId = configRewardedZone;
		}
		else if (configRewardedZone == null && configInterstitialZone != null) {
			rewardedZoneId = configInterstitialZone;
		}
	}
	
	@Override
	public final void onAdEvent(AdShowResult result) {
		// A set skip flag drops exactly one reward event, then clears itself.
		if (skipNextCallback) {
			skipNextCallback = false;
			return;
		}

		if (result.success) {
			// The user earned a reward; report its amount.
			mX.notifyEvent(4, result.reward);
		}
		else {
			// A failed result still reports event 4, with amount 0.
			mX.notifyEvent(4, 0);
		}
	}
	
	@Override
	/** Pauses AdColony and any playing video. */
	public final void pause() {
		Loggers.info.log("[ADC] AdColony pause called.");
		AdColonyController.paused = true;
		
		// Null entries in videoViews are skipped.
		for (int i = 0; i < AdColonyController.videoViews.size(); i++) {
			if (AdColonyController.videoViews.get(i) != null) {
				AdVideoView view = AdColonyController.videoViews.get(i);
				view.paused = true;
				
				if (view.player != null && !view.finished && view.player.isPlaying()) {
					if (AdColonyController.busy) {
						// The overlay is shown only while the controller is busy.
						view.overlay.setVisibility(View.VISIBLE);
					}
					
					if (!view.finished && view.player != null && view.player.isPlaying() && !view.stopped) {
						AdColonyController.session.tracker.trackEvent("video_paused", null, view.ad);
						view.player.pause();
					}
				}
			}
		}
	}
	
	@Override
	/** Resumes AdColony, disabling it if there is no activity. */
	public final void resume() {
		Activity activity = mXAdColony.activity;
		Loggers.info.log("[ADC] AdColony resume called.");
		AdColonyController.paused = false;
		AdColonyController.setActivity(activity);
		AdColonyController.activityStopped = false;
		
		if (activity == null) {
			Loggers.error.log("Activity reference is null. Disabling AdColony.");
			AdColonyController.disabled = true;
		}
		else {
			// Resume work runs on a new thread; resumePending is cleared right after start,
			// without waiting for it.
			new Thread(new ResumeTask(activity)).start();
			AdColonyController.resumePending = false;
		}
	}
	
	@Override
	
	/** 
	 * Returns the base class-calculated wait time till the next ad will be ready.
	 */
	public final int getWaitTime(int defaultTime) {
		return super.getWaitTime(defaultTime);
	}
	
	@Override
	
	/**
	 * Checks whether an interstitial is ready.
	 * 
	 * @return				1 if an interstitial is available, 0 otherwise.
	 */
	public final int isReady() {
		// The returned wait time is discarded.
		super.getWaitTime(2);
		return (preloadedInterstitial != null && preloadedInterstitial.isReady()) ? 1 : 0;
	}

	@Override
	
	/**
	 * Returns the reward amount for a rewarded ad, 100 if it has none, and 0 if no ads are ready.
	 * 
	 * @return				Number of coins given if all goes to plan.
	 */
	public final int getValue() {
		// Example: a reward of 0 becomes 100, and no preloaded rewarded ad gives 100. The rewarded
		// reward is used even when only the interstitial is ready.
		final int rewardedAmount = (preloadedRewarded != null ? preloadedRewarded.getReward() : 100);
		final int safeAmount = (rewardedAmount != 0) ? rewardedAmount : 100;
		
		return (preloadedRewarded != null && preloadedRewarded.isReady() && preloadedRewarded.getRemaining() > 0) ? safeAmount :
					 (preloadedInterstitial != null && preloadedInterstitial.isReady()) ? safeAmount : 0;
	}

	@Override
	
	/**
	 * Configures AdColony and preloads the ads.
	 */
	public final void load() {
		
		AdColonyBootstrap.init(activity, "version:1.0,store:google", appId, "YOUR_ADCOLONY_INTERSTITIAL_ZONE_ID", "YOUR_ADCOLONY_REWARDED_ZONE_ID", interstitialZoneId, rewardedZoneId);			
		
		// contains() guards stop repeated load() calls from registering this adapter twice. Each
		// call still replaces both preloaded ads, dropping any that were ready.
		if (!AdColonyController.adapters.contains(this)) {
			AdColonyController.adapters.add(this);
		}
		
		if (!AdColonyController.listeners.contains(this)) {
			AdColonyController.listeners.add(this);
		}
		
		// Preload an interstitial...				
		preloadedInterstitial = new AdColonyInterstitial(interstitialZoneId);
		
		// Preload a rewarded ad...				
		preloadedRewarded = new AdColonyRewarded(rewardedZoneId);
	}

	@Override
	
	/**
	 * Returns the priority of this adapter.
	 * 
	 * @return				Priority of this adapter.
	 */
	protected final int getPriority() {
		return 2;
	}

	@Override
	
	/** 
	 * Returns whether the adapter is enabled. The platform check runs once; if the platform is 
	 * not supported, AdColony's cache directory is removed.
	 * 
	 * @return				True if the adapter is enabled, false otherwise.
	 */
	public final boolean isEnabled() {
		// The platform check runs only once, guarded by the static platformChecked.
		if (!platformChecked) {
			platformSupported = false;
			
			// Packages with this prefix skip the device, geo tier and disk checks.
			if (activity.getPackageName().startsWith("com.lanvavik.whaletrailfrenzy")) 
			{
				platformSupported = true;
			}
			else
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (mX.getGeoTier() == 1 || mX.getGeoTier() == 2) && mX.isOnWifi()
						&& AppUtils.getTotalDiskMb() >= 2048L && AppUtils.getFreeDiskMb() >= 512L) {
					platformSupported = true;
				}
			}
			
			platformChecked = true;
			
			if (!platformSupported) {			   
				try	{		
					// Removes the adc directory under the app's files dir; any failure to delete
					// is ignored.
					AppUtils.deleteRecursively(new File(activity.getFilesDir(), "adc"));
				}
				catch( Exception e ) {}
		       
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						// The four-argument init runs on the main thread.
						AdColonyBootstrap.init(activity, "version:1.0,store:google", appId, "YOUR_ADCOLONY_ZONE_ID");
					}
				});
						
				return false;
			}
		}
		
		return super.isEnabled();
	}	
}
