/*
 * Holds the state and defaults shared by every ad network adapter, and the retry machinery they
 * rely on. The expected order is: construct after iXActivity has set m_Activity, optionally call
 * attachActivity, then call init on the UI thread, which runs the network's init(Activity), load
 * and prepareWebView in that order. After that the two dispatchers route availability and show
 * requests. pause and resume toggle suspended; every failed load goes through nextRetryDelay and
 * scheduleRetry, which either runs loadAd again on the main looper or leaves retryNeeded for
 * resume to act on.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.mx.IMXNotify;
import com.lanvavik.mx.mX;

/**
 * Base of every mX network adapter. mX calls the public members; each network overrides the hooks
 * it answers and the base routes mX's calls to them:
 *
 *   getAvailability 1 (interstitial): canShowFor(tag) -> isAvailable(tag) -> isReady()
 *   getAvailability 2 (video):        canShow()
 *   getAvailability 3 (either):       the better of 1 and 2
 *   getAvailability 4 (currency):     getValue() (the reward the user would get)
 *   getAvailability 5, 6:             isOfferWallReady()
 *   showAd 1: tryShowFor(tag, n) -> show(tag, n) -> show(n)
 *   showAd 2: showAd(n) -> tryShow(n)
 *   showAd 4: showRewarded(n)
 *   showAd 5 (more games), 6 (offers): showOfferWall(n)
 *   getPrice(type): getWaitTime(type), by default the retry delay the network set
 *   getAdType(): getPriority()
 */
public abstract class AdAdapter {

	/** Activity the adapters run in, shared by all of them. */
	protected static Activity activity = null;

	/** Activity handed to this adapter by attachActivity. */
	protected Activity currentActivity = null;

	/** Time (elapsedRealtime) the last load started. */
	protected long lastLoadTime = 0;

	/**
	 * Counters that the networks raise on each show and each fill for their analytics events.
	 */
	protected int shownCount = 0;
	protected int fetchCount = 0;

	/** Type of the show in progress, as mX asked for it; the adapters report it to mX.notifyEvent. */
	protected int eventType = 0;
	/**
	 * The show type read by resolveAdType; 0 means none has been set yet.
	 */
	protected int adType = 0;

	/** Set while paused: a failed load then only marks retryNeeded. */
	protected boolean suspended = false;
	/**
	 * Set when a load fails, or when a retry timer fires, while suspended; resume consumes it.
	 */
	protected boolean retryNeeded = false;

	protected boolean platformSupported = false;

	/** Remote settings for the networks; null keeps the network's default. */
	protected String configAppId = null;
	protected String configInterstitialZone = null;
	protected String configRewardedZone = null;
	protected String slotIdText = null;
	protected String nonUsSlotIdText = null;

	/** Delay before a load after resume, and the delay a retry starts from (also the price). */
	protected int loadDelay = 1000;
	protected int retryDelay = 0;
	protected int retryCount = 0;
	protected int timeoutMs = 0;

	/** Lowest price a network's ladder goes down to. */
	protected int floorPrice = 3000;

	public AdAdapter() {
		// Filled only while the static is still null, so later adapters keep the first activity
		// until attachActivity replaces it for all of them.
		if (activity == null)
			activity = iXActivity.m_Activity;
	}

	//
	// Called by mX
	//

	public boolean isEnabled() {
		return true;
	}

	public void attachActivity(Activity act) {
		currentActivity = act;
		// Writes the shared static too, so every adapter now uses this activity.
		activity = act;
	}

	/** Runs on the UI thread once the adapter is added: set up, then start loading. */
	public void init() {
		// The network sets its delays in init(Activity) before load runs, so any retry that load
		// schedules already uses them.
		init(currentActivity != null ? currentActivity : activity);
		lastLoadTime = SystemClock.elapsedRealtime();
		load();
		prepareWebView();
	}

	public int getAvailability(int type, String tag) {
		switch (type) {
			case 1:
				return canShowFor(tag);
			case 2:
				return canShow();
			case 3:
				// Reports the better of the two kinds: an interstitial at 0 and a video at 1 gives
				// 1.
				return Math.max(canShowFor(tag), canShow());
			case 4:
				return getValue();
			case 5:
			case 6:
				return isOfferWallReady();
		}
		return 0;
	}

	public int getPrice(int type) {
		return getWaitTime(type);
	}

	public int getAdType() {
		return getPriority();
	}

	public int showAd(int type, String tag, IMXNotify notify) {
		eventType = type;
		adType = type;
		switch (type) {
			case 1:
				return tryShowFor(tag, notify);
			case 2:
				return showAd(notify);
			case 3:
				// Video wins whenever canShow is positive, and eventType and adType are rewritten
				// to the kind actually shown so that later reports name it.
				if (canShow() > 0) {
					eventType = adType = 2;
					return showAd(notify);
				}
				eventType = adType = 1;
				return tryShowFor(tag, notify);
			case 4:
				return showRewarded(notify);
			case 5:
			case 6:
				return showOfferWall(notify);
		}
		return 0;
	}

	public void pause() {
		suspended = true;
	}

	public void resume() {
		suspended = false;
		if (retryNeeded) {
			retryNeeded = false;
			// A single retry after the load delay replaces every failure flagged while suspended.
			scheduleRetry(loadDelay);
		}
	}

	public void endSession() {
	}

	public String getNetworkName() {
		String name = getClass().getSimpleName();
		// "mXMoPub" gives "MoPub"; a class name without the prefix is returned unchanged.
		return name.startsWith("mX") ? name.substring(2) : name;
	}

	//
	// Hooks the networks override
	//

	public void init(Activity act) {
	}

	public void load() {
	}

	protected void loadAd() {
	}

	public void prepareWebView() {
	}

	public int canShowFor(String tag) {
		return isAvailable(tag);
	}

	public int isAvailable(String tag) {
		return isReady();
	}

	public int isReady() {
		return 0;
	}

	public int canShow() {
		return 0;
	}

	public int getValue() {
		return 0;
	}

	public int tryShowFor(String tag, IMXNotify notify) {
		return show(tag, notify);
	}

	public int show(String tag, IMXNotify notify) {
		return show(notify);
	}

	public int show(IMXNotify notify) {
		return 0;
	}

	public int showAd(IMXNotify notify) {
		return tryShow(notify);
	}

	public int tryShow(IMXNotify notify) {
		return 0;
	}

	public int showRewarded(IMXNotify notify) {
		return 0;
	}

	public int isOfferWallReady() {
		return 0;
	}

	public int showOfferWall(IMXNotify notify) {
		return 0;
	}

	public int getWaitTime(int type) {
		return retryDelay;
	}

	protected int getPriority() {
		return 0;
	}

	public void resetIfNotFair() {
	}

	/** A fill arrived. */
	public void onAdReady() {
		notifyReady();
	}

	/** Starts a request for a new ad after delayMs. */
	protected void scheduleRequest(int delayMs) {
		// Unlike scheduleRetry, this timer does not check suspended, so the request goes out even
		// while paused.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public final void run() {
				requestAd();
			}
		}, delayMs);
	}

	protected void requestAd() {
		lastLoadTime = SystemClock.elapsedRealtime();
		loadAd();
	}

	//
	// Helpers
	//

	/** Runs loadAd again after delayMs, or marks the retry for resume while paused. */
	protected void scheduleRetry(int delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public final void run() {
				// The pause may have begun after the timer was set; the retry is then kept for
				// resume instead of loading now.
				if (suspended) {
					retryNeeded = true;
					return;
				}
				lastLoadTime = SystemClock.elapsedRealtime();
				loadAd();
			}
		}, delayMs);
	}

	/** The retry delay (the load delay until a network set one), doubled for each failure since the last fill (at most 16 times). */
	protected int nextRetryDelay() {
		// The count is capped at 4 for the shift: with retryDelay 1000, counts 0 to 5 give 1000,
		// 2000, 4000, 8000, 16000 and 16000.
		int delay = (retryDelay > 0 ? retryDelay : loadDelay) << Math.min(retryCount, 4);
		retryCount++;
		return delay;
	}

	/** Clears the failure count once a fill arrived. */
	protected void notifyReady() {
		retryCount = 0;
	}

	protected void setLoadDelay(int delayMs) {
		loadDelay = delayMs;
	}

	protected void setRetryDelay(int delayMs) {
		retryDelay = delayMs;
	}

	protected void setTimeoutMs(int ms) {
		timeoutMs = ms;
	}

	/** Interval mX keeps between two ads of this adapter's kind. */
	protected int getIntervalMs() {
		return getAdType() == 2 ? mX.videoIntervalMs : mX.interstitialIntervalMs;
	}

	protected int getFloorPrice() {
		return floorPrice;
	}

	/** One step down the price ladder: 6000 gives 4500. */
	protected int reducePrice(int price) {
		// Multiplies before dividing so that small prices keep their value, but the steps do not
		// always undo each other: 1001 goes down to 750, and 750 goes back up to 1000.
		return price * 3 / 4;
	}

	/** One step up the price ladder: 4500 gives 6000. */
	protected int raisePrice(int price) {
		return price * 4 / 3;
	}

	/** The show type in effect, or defaultType when none has been set. */
	protected int resolveAdType(int defaultType) {
		if (adType == 0)
			adType = defaultType;
		return adType;
	}
}
