/*
 * Wraps Unity Ads behind the plugin interface. loadAd initializes the SDK once on the MX thread;
 * AdsListener's onInitializationComplete calls loadAd again, which then requests the placement
 * with UnityAds.load. Availability for canShow, show and checkExpired needs both the base-class
 * m_fHasAd flag and UnityAds.isReady for the placement. AdsListener handles the initialization,
 * load and show callbacks and maps their results to plugin notifications.
 */
package com.quanorix.mx;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * CmXPluginUnityAds is the Unity Ads plugin.
 *
 */

public class CmXPluginUnityAds extends CmXPlugin
{
    // Flags
    public boolean	m_fInitPending	= false;
    public boolean  fAward          = false;
    /**
     * Read only in onUnityAdsShowComplete; while false, every completion state is reported as
     * complete.
     */
    public boolean  m_fRewarded     = false;

    public boolean canShow()
    {
        return m_fHasAd && UnityAds.isReady(getPlacementID());
    }

    @Override public void loadAd()
    {
        // An ad is already flagged, so no new request is made.
        if (m_fHasAd) { return; }
        if (m_fInitPending) { return; }
        if (m_fHaveInit == false)
        {
            // Set before posting so repeat calls return early until the initialization listener
            // clears it, on either success or failure.
            m_fInitPending = true;
            runOnMXThread(new Runnable() { public void run()
            {
                try {
                    boolean test_mode = isTestMode();
                    final String game_id = getAppID();
                    // The final true and the test-mode flag are passed through to
                    // UnityAds.initialize, and m_Listener receives the result.
                    UnityAds.initialize(getActivity(), game_id, test_mode, true, (IUnityAdsInitializationListener)m_Listener);
                } catch (Throwable e) { reportException(e); }
            }});
            return;
        }

        // Load ad.
        if (!m_fHasAd)
        {
            getPlacementID();
            notifyAdRequested();
            runOnMXThread(new Runnable() { public void run()
            {
                try {
                    // The placement is read again inside the runnable and passed to UnityAds.load
                    // with default load options.
                    UnityAds.load(getPlacementID(), new UnityAdsLoadOptions(), (IUnityAdsLoadListener)m_Listener);
                } catch (Throwable e) { reportException(e); }
            }});
        }
    }

    public boolean show()
    {
        final String loc_id = getPlacementID();
        // Returns false without showing unless the plugin flags an ad and the SDK reports the
        // placement ready.
        if (m_fHasAd == false || UnityAds.isReady(loc_id) == false) { return false; }
        UnityAdsShowOptions options = new UnityAdsShowOptions();
        // Unlike load, show is called directly on the calling thread, and results arrive through
        // the show callbacks on m_Listener.
        UnityAds.show(getActivity(), loc_id, options, (IUnityAdsShowListener)m_Listener);
        return true;
    }

    @Override public void checkExpired(long iQueryTime)
    {
        try {
            // Expiry is reported when the plugin flags an ad that the SDK no longer reports as
            // ready.
            if (m_fHasAd && UnityAds.isReady(getPlacementID()) == false)
            {
                notifyAdExpired();
            }
        } catch (Throwable e) { reportException(e); }
    }

    public class AdsListener implements
        IUnityAdsInitializationListener,
        IUnityAdsLoadListener,
        IUnityAdsShowListener
    {
        @Override public void onInitializationComplete()
        {
            m_fHaveInit		= true;
            m_fInitPending	= false;
            // Calling loadAd again after initialization moves on to the load step.
            loadAd();
        }

        /**
         * Clears m_fInitPending, so the next loadAd call tries initialize again.
         */
        @Override public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message)
        {
            m_fInitPending	= false;
        }

        @Override public void onUnityAdsAdLoaded(String s)
        {
            notifyAdReceived();
        }

        @Override public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError error, String message)
        {
            // NO_FILL gives 4, TIMEOUT gives 2, INVALID_ARGUMENT gives 128 and any other error
            // gives 1.
            if      (error == UnityAds.UnityAdsLoadError.NO_FILL)           notifyAdRequestFail(4);
            else if (error == UnityAds.UnityAdsLoadError.TIMEOUT)           notifyAdRequestFail(2);
            else if (error == UnityAds.UnityAdsLoadError.INVALID_ARGUMENT)  notifyAdRequestFail(128);
            else                                                            notifyAdRequestFail(1);
        }

        @Override public void onUnityAdsShowClick(String s)
        {
            notifyAdClicked();
        }

        @Override public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState state)
        {
            // A SKIPPED state with m_fRewarded true is reported as cancelled; any state with
            // m_fRewarded false, or COMPLETED, is reported as complete.
            if (state != UnityAds.UnityAdsShowCompletionState.COMPLETED && m_fRewarded) { notifyAdCancelled(); }
            else                                                                        { notifyAdComplete(); }
        }

        @Override public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError error, String message)
        {
            // Internal errors whose message contains "Timeout" are ignored, so no show-fail
            // notification is sent for them.
            if (error==UnityAds.UnityAdsShowError.INTERNAL_ERROR && message.contains("Timeout")) { return; }
            notifyAdShowFail();
        }

        @Override public void onUnityAdsShowStart(String s)
        {
            notifyAdShown();
        }
    }
}
