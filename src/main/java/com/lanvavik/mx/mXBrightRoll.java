/*
 * Runs one interstitial ad slot through a request and show cycle, with all state held in static
 * fields shared by every instance. attachActivity records the activity and the slot ids.
 * prepareWebView sets up the device-info web view once and schedules the first request.
 * scheduleRequest posts requestAd on the UI thread after a delay, and requestAd builds an
 * AdRequest and starts its AdvertisingIdTask. The AdHost callbacks log analytics, mark the fill
 * and schedule the next request; tryShow launches the SDK's AdActivity with the loaded HTML when
 * canShow's conditions hold and briefly waits for the launch.
 */
package com.lanvavik.mx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brightroll.androidsdk.AdActivity;

import unnamed.AdAdapter;
import unnamed.AdHost;
import unnamed.AdRequest;
import unnamed.AdvertisingIdTask;
import unnamed.DeviceInfo;
import unnamed.DeviceInfoChromeClient;
import unnamed.JavascriptBridge;

public class mXBrightRoll extends AdAdapter implements AdHost {

    // Basics
    private static AdHost listener = null;
    /**
     * The ad being loaded or waiting to be shown; it is set to null after a show or a close, which
     * lets requestAd build a new one and makes canShow return 0 until then.
     */
    private static AdRequest currentAd = null;
    private static boolean fetched = false;
    /**
     * Set with SystemClock.elapsedRealtime both when a request is scheduled and when requestAd
     * builds a request, so it reflects the later of the two.
     */
    private static long lastRequestTime = 0;
    /**
     * While true, attachView and requestAd only set showPending instead of scheduling or building
     * a request.
     */
    private static boolean paused = false;
    private static boolean showPending = false;
    /**
     * Written by the UI-thread runnable in tryShow and polled by tryShow's waiting loop on the
     * calling thread, hence volatile.
     */
    private static volatile boolean showing = false;
    private static boolean shown = false;
    private static long showStartTime = 0;
    /**
     * Set in attachActivity; requestAd reports whole seconds since this moment as the device
     * info's standardDelay.
     */
    private static long startTime = 0;

    // Caching flag
    private static boolean webViewReady = false;

    // Timing constants
    private final static int WAIT_PERIOD_MS = 4500;
    /**
     * The first request is posted 1 ms after prepareWebView, so it runs on a later pass of the UI
     * thread's handler.
     */
    private final static int INITIAL_REQUEST_DELAY_MS = 1;

    // Logging
    private static int requestCount = 0;
    /**
     * Counts attachView calls, paused or not, since the last fill; onAdReady logs it and resets it
     * to 0.
     */
    private static int pendingRequests = 0;

    // Site ids
    private static int slotId = 3851574; // US
    /**
     * 0 means no non-US slot is configured, so every request uses slotId whatever the SIM country.
     */
    private static int nonUsSlotId = 0;

    @Override
    public final int showAd(IMXNotify notifier) {
        return tryShow(notifier);
    }

    /**
     * Returns 1 or 0 from the shown flag. That flag is set to true before the UI runnable is
     * posted, so if the runnable hasn't finished within the wait below, the result is still 1.
     */
    @Override
    public final int tryShow(final IMXNotify notifier) {
        try {
            // Shows only a loaded, ready ad, and only while the network is connected.
            // Otherwise it returns 0 and leaves all state untouched.
            if (currentAd != null && currentAd.ready && mX.isNetworkConnected()) {
                showing = true;
                shown = true;
                showStartTime = 0;
                mX.resetBmfCounter();
                // The activity launch runs on the UI thread, while this method stays on the
                // caller's thread and polls showing below.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            if (currentAd != null) {
                                // Kept in a local because currentAd is cleared a few lines later,
                                // after the intent has been started.
                                final AdRequest request = currentAd;
                                // Open the ad's HTML in the SDK's ad activity
                                if (request.host != null) {
                                    final Activity hostActivity = request.host.getActivity();
                                    final Intent intent = new Intent(hostActivity, AdActivity.class);
                                    intent.putExtra("html", request.html);
                                    intent.putExtra("baseUrl", request.response.baseUrl);
                                    hostActivity.startActivityForResult(intent, AdRequest.requestCode);
                                    // Recorded together with AdRequest.requestCode, the code
                                    // passed to startActivityForResult, so the request that owns
                                    // the launched activity can be found later.
                                    AdRequest.activeRequest = request;
                                }
                                // Clearing the ad here lets the next requestAd build a fresh
                                // request, and canShow returns 0 until that one is ready.
                                currentAd = null;
                                if (adType != 4) {
                                    mX.maybeShowLuckyDip();
                                    mX.rollLuckyDip(resolveAdType(2), true);
                                }
                                shown = true;
                            } else {
                                shown = false;
                            }
                            // The notifier gets (true, 1) even when currentAd was already null by
                            // the time this runnable ran.
                            if (notifier != null) {
                                notifier.onResult(true, 1);
                            }
                            showing = false;
                        } catch (Exception ex) {
                            // Ignore
                        }
                    }
                });

                // Local value; it shadows the static startTime that requestAd uses for
                // standardDelay, which stays untouched.
                final long startTime = System.currentTimeMillis();
                // Checks every 50 ms until the runnable clears showing or more than 250 ms pass,
                // so the caller is held for roughly 250 to 300 ms at most.
                while (showing && System.currentTimeMillis() - startTime <= 250) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {
                        // Ignore
                    }
                }

                if (shown) {
                    mX.AnalyticsEvent("BrightRoll", "Show");
                } else {
                    mX.AnalyticsEvent("BrightRoll", "ShowFail");
                }

                return shown ? 1 : 0;
            } else {
                return 0;
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Does its work only once per process, because webViewReady is static and is never cleared.
     */
    @Override
    public final void prepareWebView() {
        if (!webViewReady) {
            // Set before any work, so a second call does nothing even if this one throws part way.
            webViewReady = true;

            Activity activity = currentActivity;
            // The shared DeviceInfo and its web view are created only if no other code has created
            // the shared instance yet.
            if (DeviceInfo.sharedInstance == null) {
                // Collect device info from a web view through a JavaScript bridge
                DeviceInfo.sharedInstance = new DeviceInfo();
                WebView webview = new WebView(activity);
                WebSettings webviewSettings = webview.getSettings();
                webviewSettings.setJavaScriptEnabled(true);
                webviewSettings.setPluginState(WebSettings.PluginState.ON);
                webview.setWebChromeClient(new DeviceInfoChromeClient());

                // The bridge's info field points at the shared DeviceInfo, so anything the page
                // reports through the JavaScript name "rtb" lands in that shared object.
                JavascriptBridge jsBridge = new JavascriptBridge();
                jsBridge.info = DeviceInfo.sharedInstance;
                webview.addJavascriptInterface(jsBridge, "rtb");

                webview.loadData("", "text/html", "utf-8");
            }

            // The first request is scheduled even when the web view step was skipped because
            // DeviceInfo already existed.
            scheduleRequest(INITIAL_REQUEST_DELAY_MS);
        }
    }

    @Override
    public final void attachActivity(Activity act) {
        try {
            currentActivity = act;
            // This adapter becomes the host of every AdRequest that requestAd builds.
            listener = this;
            startTime = System.currentTimeMillis();

            setTimeoutMs(WAIT_PERIOD_MS);

            // Use settings if they are set
            if (slotIdText != null) {
                try {
                    final int siteId = Integer.parseInt(slotIdText);
                    if (siteId > 0) {
                        slotId = siteId;
                    }
                } catch (Exception ex) {
                    // Ignore
                }
            }
            // This parse has no inner try, so a bad value goes to the outer catch; since it is the
            // last step, nothing else is skipped.
            if (nonUsSlotIdText != null) {
                final int nonUsSiteId = Integer.parseInt(nonUsSlotIdText);
                if (nonUsSiteId > 0) {
                    nonUsSlotId = nonUsSiteId;
                }
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Computes the delay of the next request and posts it. For example, a 30000 ms interval
     * becomes 60000 when ad-free, and becomes 300000 on API 18 or later.
     */
    @Override
    public final void attachView(AdRequest request) {
        fetched = false;

        if (!paused) {
            int intervalMs = getIntervalMs();
            if (mX.isAdFree() && intervalMs < 60000) {
                intervalMs = 60000;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && intervalMs < 300000) {
                intervalMs = 300000;
            }
            scheduleRequest(intervalMs);

            // A request that asks for it resets the counter as soon as the next request is
            // scheduled.
            if (request.resetOnShow) {
                mX.resetBmfCounter();
            }
        } else {
            showPending = true;
        }
        pendingRequests++;
    }

    /**
     * Nothing is scheduled if posting fails, for example when currentActivity is null, because
     * every exception here is swallowed.
     */
    @Override
    protected final void scheduleRequest(final int delayMs) {
        lastRequestTime = SystemClock.elapsedRealtime();

        try {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        final Runnable requestAction = new Runnable() {
                            @Override
                            public final void run() {
                                requestAd();
                            }
                        };
                        // The Handler is created inside the UI runnable, so it binds to the UI
                        // thread's Looper and requestAd runs there too.
                        new Handler().postDelayed(requestAction, delayMs);
                    } catch (Exception ex) {
                        // Ignore
                    }
                }
            });
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    public final int canShow() {
        resolveAdType(2);

        // Returns 1 only for a ready ad while the network is connected; a ready ad with no network
        // is logged as CantShow and counts as not showable.
        if (currentAd != null && currentAd.ready) {
            // A ready ad with no network connection is logged as CantShow and reported as
            // not showable.
            if (!mX.isNetworkConnected()) {
                mX.AnalyticsEvent("BrightRoll", "CantShow", "No Network");
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public final int isReady() {
        return canShow();
    }

    @Override
    public final void showLoading() {
        // This and the three other progress callbacks log a fixed label and add lucky points.
        mX.AnalyticsEvent("BrightRoll", "Progress", "2Q");
        mX.addLuckyPoints();
    }

    @Override
    public final void hideLoading() {
        mX.AnalyticsEvent("BrightRoll", "Progress", "3Q");
        mX.addLuckyPoints();
    }

    /**
     * The ad state is tested on the calling thread and again inside the UI runnable, because
     * another posted request can build an ad between posting and running.
     */
    @Override
    protected final void requestAd() {

        // Defer the request while paused
        if (paused) {
            showPending = true;
        } else if (currentAd == null || !currentAd.ready) {

            // Set up and prepare a new ad
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (currentAd == null || !currentAd.ready) {
                            fetched = false;
                            currentAd = new AdRequest();
                            currentAd.host = listener;

                            // Site id
                            int realSlotId = slotId;

                            // A SIM country starting with "us" in any case (for example "US")
                            // keeps slotId; any other non-null code, such as "gb", switches to
                            // nonUsSlotId when one is set.
                            String countryCode = ((TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();

                            // If we are not playing in the US, ensure we use the correct site id
                            if (nonUsSlotId != 0 && countryCode != null && !countryCode.toLowerCase().startsWith("us")) {
                                realSlotId = nonUsSlotId;
                            }

                            currentAd.slotId = realSlotId;
                            currentAd.fillEnabled = true;
                            currentAd.forceRequest = true;

                            final DeviceInfo deviceInfo = currentAd.getDeviceInfo();
                            deviceInfo.appUrl = "https://play.google.com/store/apps/details?id=" + currentActivity.getPackageName();
                            deviceInfo.appName = "Whale Trail Frenzy";
                            deviceInfo.paid = false;
                            deviceInfo.privacyPolicyAccepted = true;
                            deviceInfo.appCategories = new String[]{
                                "Video & Computer Games",
                                "Technology & Computing",
                                "Art/Technology",
                                "Board Games/Puzzles",
                                "Card Games",
                                "Portable Entertainment"
                            };
                            // Seconds are truncated before subtracting. For example, a start at
                            // 10.9 s and a request at 12.1 s give "2".
                            deviceInfo.standardDelay = String.valueOf((System.currentTimeMillis() / 1000)  - (startTime / 1000));
                            lastRequestTime = SystemClock.elapsedRealtime();

                            // Run the request in the background
                            final AdRequest request = currentAd;
                            try {
                                // The ad-id task carries a back-reference to its request and is
                                // started with an empty argument array; a failure to start is
                                // swallowed.
                                request.task = new AdvertisingIdTask();
                                request.task.request = request;
                                request.task.execute(new Void[0]);
                            } catch (Exception ex) {
                                // Ignore
                            }
                        }
                    } catch (Exception ex) {
                        // Ignore
                    }
                }
            });
        }
    }

    // AdHost stuff

    @Override
    public final void onAdReady() {
        // Logs how many attachView calls happened since the previous fill, then clears that count.
        mX.AnalyticsEvent("BrightRoll", "Fetched", pendingRequests);
        fetched = true;
        pendingRequests = 0;
        mX.resetBmfCounter();
        notifyReady();
    }

    @Override
    public final Activity getActivity() {
        return currentActivity;
    }

    @Override
    public final void onAdClosed() {
        // Closing drops the ad so the scheduled request builds a new one: after 100 ms for adType
        // 4 and after 60000 ms for any other type.
        fetched = false;
        currentAd = null;

        if (adType == 4) {
            mX.AnalyticsEvent("BrightRoll", "Dismissed", "I");
            mX.notifyEvent(adType, 1);
            scheduleRequest(100);
        } else {
            mX.AnalyticsEvent("BrightRoll", "Dismissed", "V");
            mX.notifyEvent(adType, 0);
            scheduleRequest(60000);
        }
    }

    @Override
    public final void onAdFailed() {
        mX.AnalyticsEvent("BrightRoll", "Impression");
    }

    @Override
    public final void onAdShown() {
        mX.AnalyticsEvent("BrightRoll", "Progress", "1Q");
        mX.addLuckyPoints();
    }

    @Override
    public final void onAdClicked() {
        mX.AnalyticsEvent("BrightRoll", "Click");
        mX.addLuckyPoints();
    }

    @Override
    public final void onAdExpanded() {
        mX.AnalyticsEvent("BrightRoll", "Complete");
        mX.addLuckyPoints();
    }

    @Override
    public final int getAdType() {
        return 2;
    }

    // Disabled from API level 18 on
    @Override
    public final boolean isEnabled() {
        // On API 18 and later this adapter always reports itself disabled; on earlier versions the
        // base class decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? false : super.isEnabled();
    }
}
