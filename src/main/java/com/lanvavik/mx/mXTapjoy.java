/*
 * Drives the Tapjoy offer wall through AdAdapter's offer-wall hooks. load only asks Tapjoy to
 * connect; a successful connect installs the view listener and marks the adapter connected, and a
 * failed one is retried with backoff. Showing depends on that connected flag and on a live
 * network.
 */
package com.lanvavik.mx;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyViewNotifier;

import unnamed.AdAdapter;

/**
 * Provides an interface to the Tapjoy offer wall, which answers both more games (type 5) and
 * offers (type 6).
 */
public class mXTapjoy extends AdAdapter {

	/** Whether Tapjoy has connected. */
	private boolean connected = false;

	/** Tapjoy log tag. */
	private static String tapjoyTag = "Tapjoy";

	@Override
	/**
	 * Connects to Tapjoy. Must be called from the main thread.
	 */
	public final void load() {
		// No delays are set here, so loadDelay stays 1000 and retryDelay stays 0: retries wait
		// 1000, 2000, 4000 and 8000 ms, then 16000 ms, and getPrice reports 0.
		loadAd();
	}

	@Override
	/** Asks Tapjoy to connect, and again after a failure. */
	protected final void loadAd() {
		try {
			TapjoyConnect.requestTapjoyConnect(activity, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", new TapjoyConnectNotifier() {
				@Override
				public final void connectSuccess() {
					mX.AnalyticsEvent(tapjoyTag, "Connected");
					TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier() {
						@Override
						public final void viewDidOpen() {
							shownCount++;
							mX.AnalyticsEvent(tapjoyTag, "Show", shownCount);
						}

						@Override
						public final void viewDidClose() {
							mX.AnalyticsEvent(tapjoyTag, "Dismissed");
							mX.notifyEvent(eventType, 0);
						}
					});
					// Set only after the view listener is in place, so every opened wall has its
					// open and close reported.
					connected = true;
					onAdReady();
				}

				@Override
				public final void connectFail() {
					mX.AnalyticsEvent(tapjoyTag, "ConnectFailed");
					if (!suspended)
						scheduleRetry(nextRetryDelay());
					else
						retryNeeded = true;
				}
			});
		}	catch (Exception e) {}
	}

	@Override
	/**
	 * Determines whether the offer wall can be opened.
	 *
	 * @return					1 once Tapjoy has connected and while the device is online, 0
	 * 							otherwise.
	 */
	public final int isOfferWallReady() {
		return connected && mX.isNetworkConnected() ? 1 : 0;
	}

	@Override
	/**
	 * Opens the offer wall.
	 *
	 * @return					1 if the offer wall is being opened, 0 otherwise.
	 */
	public final int showOfferWall(IMXNotify notify) {
		if (isOfferWallReady() == 0)
			return 0;

		try {
			// Requests of type 5 and type 6 both arrive here and open the same offers screen.
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
			return 1;
		}	catch (Exception e) {}

		return 0;
	}
}
