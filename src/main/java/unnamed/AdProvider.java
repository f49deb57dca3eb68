/*
 * Renames AdAdapter's hooks for networks that sell ad spaces at a price, and adds helpers that
 * read and build those space names. The AdAdapter entry points are final here, so a subclass
 * overrides only the hooks under these names. showAd resolves a request for either kind to one
 * kind before the base dispatch, and pause and resume keep a local paused flag in step with the
 * base class.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import com.lanvavik.mx.IMXNotify;

import java.util.Locale;

/**
 * AdAdapter under the names the space-priced networks (Flurry, InMobi) use. Each hook here is the
 * AdAdapter hook of the same job:
 *
 *   setup(activity) = init(activity), startSession() = load(), fetchAds() = loadAd(),
 *   scheduleFetch(ms) = scheduleRetry(ms), markFetched() = onAdReady(), lowerPrice = reducePrice,
 *   isReady(tag) = isAvailable(tag), isAdAvailable() = canShow(), hasAd() = getValue(),
 *   showInterstitial(tag, n) = show(tag, n), playVideo(n) = tryShow(n),
 *   showWithNotify(n) = showRewarded(n), showMode = eventType / adType.
 *
 * A price is carried in a space's name: "mXI20000" is an image space at 20000, "mX32000" a video
 * space at 32000.
 */
public abstract class AdProvider extends AdAdapter {

	/** Type of the show in progress (1 interstitial, 2 video, 4 currency), reported to mX.notifyEvent. */
	protected int showMode = 1;

	/**
	 * Kept equal to the base class's suspended flag by pause and resume.
	 */
	protected boolean paused = false;
	protected boolean fetchOnResume = false;
	protected int failCount = 0;
	protected int showCount = 0;

	/** Time (elapsedRealtime) the last fetch started; 0 before the first. */
	protected long lastFetchTime = 0;

	//
	// AdAdapter's calls, sent to the hooks under their names here
	//

	@Override
	public final void init(Activity act) {
		setup(act);
	}

	@Override
	public final void load() {
		startSession();
	}

	@Override
	protected final void loadAd() {
		// Stamped on every fetch, including ones a subclass starts directly, unlike lastLoadTime,
		// which only init and the base class's timers set.
		lastFetchTime = SystemClock.elapsedRealtime();
		fetchAds();
	}

	@Override
	public int showAd(int type, String tag, IMXNotify notify) {
		// A type 3 request becomes video when isAdAvailable is positive and interstitial
		// otherwise, so showMode never holds 3 and the base case 3 is never reached from here.
		if (type == 3)
			type = isAdAvailable() > 0 ? 2 : 1;
		showMode = type;
		return super.showAd(type, tag, notify);
	}

	@Override
	public final int isAvailable(String tag) {
		return isReady(tag);
	}

	@Override
	public final int canShow() {
		return isAdAvailable();
	}

	@Override
	public final int getValue() {
		return hasAd();
	}

	@Override
	public final int show(String tag, IMXNotify notify) {
		return showInterstitial(tag, notify);
	}

	@Override
	public final int tryShow(IMXNotify notify) {
		return playVideo(notify);
	}

	@Override
	public final int showRewarded(IMXNotify notify) {
		return showWithNotify(notify);
	}

	@Override
	public void pause() {
		paused = true;
		super.pause();
	}

	@Override
	public void resume() {
		paused = false;
		super.resume();
	}

	//
	// Hooks the networks override
	//

	public void setup(Activity act) {
	}

	public void startSession() {
	}

	protected void fetchAds() {
	}

	public int isReady(String tag) {
		return 0;
	}

	public int isAdAvailable() {
		return 0;
	}

	public int hasAd() {
		return 0;
	}

	public int showInterstitial(String tag, IMXNotify notify) {
		return 0;
	}

	public int playVideo(IMXNotify notify) {
		return 0;
	}

	public int showWithNotify(IMXNotify notify) {
		return 0;
	}

	public boolean isCacheable() {
		return false;
	}

	//
	// Helpers
	//

	/** Fetches again after delayMs. */
	protected final void scheduleFetch(int delayMs) {
		scheduleRetry(delayMs);
	}

	/** A fill arrived. */
	protected final void markFetched() {
		onAdReady();
	}

	/** One step down the price ladder. */
	protected final int lowerPrice(int price) {
		return reducePrice(price);
	}

	/** The price in a space's name: 20000 for "mXI20000", 0 for null or a name without one. */
	protected static int spacePrice(String space) {
		if (space == null)
			return 0;
		// "mxi" is tested before "mx" because every "mxi" name also starts with "mx"; the test
		// ignores case, so "MXI500" gives 500.
		int start = space.toLowerCase(Locale.ROOT).startsWith("mxi") ? 3 : space.toLowerCase(Locale.ROOT).startsWith("mx") ? 2 : 0;
		try {
			return Integer.parseInt(space.substring(start));
		}
		catch (NumberFormatException e) {
			// "banner" keeps start 0 and fails to parse, giving 0, while "mX-5" parses to -5.
			return 0;
		}
	}

	/** The space for a price: "mXI20000" for an image at 20000, "mX32000" for a video at 32000. */
	protected static String spaceName(int price, boolean image) {
		// spacePrice reads these back: spaceName(20000, true) is "mXI20000", which gives 20000
		// again.
		return (image ? "mXI" : "mX") + price;
	}

	/** Delay before a load after resume. */
	protected final void setDefaultPrice(int price) {
		setLoadDelay(price);
	}

	/** The price mX is given (getPrice) and the delay retries start from. */
	protected final void setBasePrice(int price) {
		// getWaitTime returns retryDelay, so this value is both what getPrice reports and the
		// first step of the retry backoff.
		setRetryDelay(price);
	}
}
