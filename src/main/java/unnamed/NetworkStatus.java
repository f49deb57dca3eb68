/*
 * Answers questions about the device's network state through a lazily fetched ConnectivityManager,
 * and guesses whether ads are blocked on the device. The Wi-Fi, metered and proxy answers are
 * cached for 5, 60 and 60 seconds, counted from the last real check. The ad-block answer is cached
 * for one or five minutes. The cohort methods only forward to these checks. Failures inside a
 * check are caught and turned into a fixed fallback value.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.lanvavik.ix.iXActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class NetworkStatus {
	/**
	 * Each method fetches the manager on first use if it is still null, and all methods share it
	 * afterwards.
	 */
	private static ConnectivityManager connectivityManager = null;

	/**
	 * All check timestamps start at 0, so the first call to each cached method always performs a
	 * real check.
	 */
	private static long lastWifiCheckTime = 0;
	private static boolean onWifi = false;

	private static long lastMeteredCheckTime = 0;
	private static boolean metered = false;

	private static long lastAdBlockCheckTime = 0;
	private static boolean adBlockCached = false;
	private static boolean adBlocked = false;

	private static long lastProxyCheckTime = 0;
	private static boolean proxyDetected = false;

	public static boolean isAirplaneModeOn() {
		try {
			// Airplane mode counts only while the device is also offline. Example: airplane mode
			// with Wi-Fi switched back on returns false.
			if (Settings.System.getInt(iXActivity.m_Activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0)
				return isOffline();
		} catch (Exception e) {

		}
		return false;
	}

	public static boolean isOffline() {
		return !isConnected();
	}

	public static boolean isConnected() {
		try {
			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager)iXActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// A null active network means there is no network at all; otherwise a network that is
			// still connecting also counts as connected.
			if (info == null)
				return false;
			else
				return info.isConnectedOrConnecting();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isOnWifi() {
		long ts = System.currentTimeMillis();
		// Example: after a real check at 10 000 ms, a call at 13 000 ms returns the cached value,
		// while a call at 15 000 ms checks again.
		long recheckInterval = 5000;

		if ((ts - lastWifiCheckTime) < recheckInterval)
			return onWifi;
		lastWifiCheckTime = ts;
		// Reset before the lookup so that a null network or an exception leaves the answer false
		// until the next real check.
		onWifi = false;
		try {
			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager)iXActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null)
				return onWifi;
			// Any connected type other than mobile counts, so an Ethernet connection also reports
			// true.
			onWifi = info.isConnected() && (info.getType() != ConnectivityManager.TYPE_MOBILE);
		} catch (Exception e) {

		}
		return onWifi;
	}

	public static boolean isMetered() {
		try {
			long ts = System.currentTimeMillis();
			// The timestamp is updated before the lookup, so even a check that fails is cached for
			// a full minute.
			long recheckInterval = 60000;

			if ((ts - lastMeteredCheckTime) < recheckInterval)
				return metered;
			lastMeteredCheckTime = ts;

			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager)iXActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			metered = false;
			try {
				// On API 16 and above the platform's answer is returned directly. Older versions,
				// or a call that throws, fall through to three heuristics: offline in airplane
				// mode, background data off, or roaming.
				if (Build.VERSION.SDK_INT >= 16) {
					metered = connectivityManager.isActiveNetworkMetered();
					return metered;
				}
			} catch (Exception e) {

			}
			if (isAirplaneModeOn() && !isConnected()) {
				metered = true;
				return metered;
			}
			// Background data switched off is treated as metered, just like roaming below.
			if (!connectivityManager.getBackgroundDataSetting()) {
				metered = true;
				return metered;
			}
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				if (info.isRoaming()) {
					metered = true;
					return metered;
				}
			}
		} catch (Exception e) {

		}

		return metered;
	}

	public static boolean isBackgroundDataEnabled() {
		try {
			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager)iXActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Falls back to true on failure, so an error never puts the session in the NC cohort.
			return connectivityManager.getBackgroundDataSetting();
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * A connected mobile (cellular) network is the active one.
	 */
	public static boolean isOnMobile() {
		try {
			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager)iXActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isRoaming() {
		try {
			if (connectivityManager == null)
				connectivityManager = (ConnectivityManager)iXActivity.m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			return info != null && info.isRoaming();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The cohorts CohortStats counts this session in: O offline (airplane mode excluded, being
	 * the player's own choice), M on a mobile network, B behind an ad blocker, NC without
	 * background data.
	 */
	public static boolean isCohortO() {
		return isOffline();
	}

	/**
	 * isAirplaneModeOn is true only while offline, so this exclusion applies only to sessions that
	 * isCohortO would count.
	 */
	public static boolean isCohortOExcluded() {
		return isAirplaneModeOn();
	}

	public static boolean isCohortM() {
		return isOnMobile();
	}

	public static boolean isCohortB() {
		return isAdBlocked();
	}

	public static boolean isCohortNC() {
		return !isBackgroundDataEnabled();
	}

	public static boolean isAdBlocked() {
		// Returns only the flag left by the last detectAdBlocker run. That run sets the flag
		// through the installed-package and proxy checks, while a hosts-file match changes only
		// the cached return value.
		return adBlocked;
	}

	public static boolean detectAdBlocker() {
		long ts = System.currentTimeMillis();
		// A positive result is rechecked after 60 s, a negative one after 300 s. Example: a
		// negative check at 0 ms means the next real check happens at 300 000 ms or later.
		long recheckInterval = adBlockCached ? 60000 : 300000;

		if ( (ts - lastAdBlockCheckTime) < recheckInterval)
			return adBlockCached;
		lastAdBlockCheckTime = ts;
		boolean blocked = false;
		adBlocked = false;

		try {
			// Scans the hosts file line by line and stops at the first line that contains any
			// listed substring. Because "ads" is one of them, any line containing those three
			// letters matches.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				if (line.contains("admob") ||
					line.contains("jumptap") ||
					line.contains("aditic") ||
					line.contains("velti") ||
					line.contains("inner-active") ||
					line.contains("flexads") ||
					line.contains("pontiflex") ||
					line.contains("adleads") ||
					line.contains("vserv.mobi") ||
					line.contains("madvertise") ||
					line.contains("buzzcity") ||
					line.contains("mydas") ||
					line.contains("adtilt") ||
					line.contains("flexads") ||
					line.contains("admoda") ||
					line.contains("mobgold") ||
					line.contains("appads") ||
					line.contains("ads") ||
					line.contains("mobilityware") ||
					line.contains("tapad") ||
					line.contains("admarvel") ||
					line.contains("twistbox") ||
					line.contains("inmobi") ||
					line.contains("doubleclick") ||
					line.contains("adiquity") ||
					line.contains("adfonic") ||
					line.contains("mojiva") ||
					line.contains("smaato") ||
					line.contains("mopub") ||
					line.contains("millennialmedia") ||
					line.contains("leadbolt") ||
					line.contains("airpush") ||
					line.contains("crispadvertising") ||
					line.contains("appstores") ||
					line.contains("vdopia")) {
					blocked = true;
					break;
				}
			}
			reader.close();
		} catch (Exception e) {

		}
		// getApplicationInfo throws when the package is absent, so reaching the next line means
		// the package is installed.
		if (!blocked) {
			try {
				iXActivity.m_Activity.getPackageManager().getApplicationInfo("org.adblockplus.android", 0);
				adBlocked = true;
				blocked = true;
			} catch (Exception e) {

			}
		}

		if (!blocked) {
			// Last check: a system HTTP proxy that points at localhost.
			if (isProxyConfigured()) {
				adBlocked = true;
				blocked = true;
			}
		}

		if (blocked) {
			if (!blocked) {
				try {
					iXActivity.m_Activity.getPackageManager().getApplicationInfo("com.bigtincan.android.adfree", 0);
					blocked = true;
				} catch (Exception e) {

				}
			}

			if (!blocked) {
				try {
					iXActivity.m_Activity.getPackageManager().getApplicationInfo("org.adaway", 0);
					blocked = true;
				} catch (Exception e) {

				}
			}

			if (!blocked) {
				try {
					iXActivity.m_Activity.getPackageManager().getApplicationInfo("net.xdevelop.adblocker_t", 0);
					blocked = true;
				} catch (Exception e) {

				}
			}
		}
		// The combined result, including a hosts-file match, is what the caching at the top
		// returns until the interval passes.
		adBlockCached = blocked;

		return adBlockCached;
	}

	private static boolean isProxyConfigured() {
		long ts = System.currentTimeMillis();
		long recheckInterval = 60000;

		if (ts - lastProxyCheckTime < recheckInterval)
			return proxyDetected;
		lastProxyCheckTime = ts;

		proxyDetected = false;
		try {
			String host = android.provider.Settings.Secure.getString(iXActivity.m_Activity.getContentResolver(), "http_proxy");
			if (host != null) {
				if (host.contains("localhost"))
					proxyDetected = true;
			}
		} catch (Exception ex) {

		}
		return proxyDetected;
	}

}
