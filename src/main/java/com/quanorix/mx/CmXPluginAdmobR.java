/*
 * Wraps a Google Mobile Ads rewarded ad behind the plugin interface. loadAd first initializes the
 * Mobile Ads SDK once on the MX thread; the completion listener calls loadAd again, which then
 * posts RewardedAd.load to the UI thread with m_Listener as the load callback.
 * RewardedLoadListener keeps the loaded ad in m_Ad or maps the failure code to a plugin failure
 * code. showAd attaches a full-screen callback, shows the ad and records any earned reward in
 * fAward and iAmount, which the dismissal callback turns into a complete or cancelled notification
 * and then resets.
 */
package com.quanorix.mx;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * CmXPluginAdmobR is the AdMob plugin for rewarded ads.
 */

public class CmXPluginAdmobR extends CmXPlugin
{
    /**
     * Holds the loaded ad from onAdLoaded until showAd or clearAd drops it; a non-null value also
     * blocks new load requests.
     */
    private RewardedAd m_Ad = null;
    private boolean    m_fInitPending = false;

    /**
     * Set only by the earned-reward listener during a show and read when the ad is dismissed.
     */
    private boolean    fAward = false;
    private int        iAmount = 0;
    // -----------------------------------------------------------------------------
    // Called when plugin is terminated on MX.
    //-----------------------------------------------------------------------------
    @Override public void Terminate()
    {
        try {
            m_Ad = null;
        } catch (Throwable e) { reportException(e); }
    }
    @Override public boolean isAdReady()
    {
        // Both conditions are needed: m_Ad is set by the load callback, while m_fHasAd is a
        // separate base-class flag that this code clears on request and show.
        return m_Ad != null && m_fHasAd;
    }
    //-----------------------------------------------------------------------------
    // Request an (additional) fullscreen ad.
    //-----------------------------------------------------------------------------
    @Override public void loadAd()
    {
        // Avoids a second request while an ad is held or flagged as available.
        if (m_fHasAd || m_Ad != null) { return; }
        // Initialization is in flight; its completion listener calls loadAd again, so this call
        // can be dropped.
        if (m_fInitPending) { return; }
        if (m_fHaveInit == false)
        {
            // Set before posting so repeated calls return at the check above until the SDK reports
            // completion.
            m_fInitPending = true;
            runOnMXThread(new Runnable() { public void run()
            {
                try {
                    MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() { @Override public void onInitializationComplete(InitializationStatus status)
                    {
                        // Runs whatever the initialization status is, so the re-entered loadAd
                        // goes past the init branch to the request branch.
                        m_fHaveInit = true;
                        m_fInitPending = false;
                        loadAd();
                    }});
                } catch (Throwable e) { reportException(e); }
            }});
            return;
        }
        // Create request.
        if (m_Ad == null)
        {
            // Cleared so isAdReady stays false until a new ad arrives.
            m_fHasAd = false;
            // Placement and request are built on the calling thread and captured as finals for the
            // UI-thread runnable.
            final String pid = getPlacementID();
            final AdRequest req = new AdRequest.Builder().build();
            notifyAdRequested();
            runOnUiThread(new Runnable() { public void run()
            {
                try { RewardedAd.load((Context) getActivity(), pid, req, (RewardedAdLoadCallback) m_Listener); }
                catch (Throwable e) { reportException(e); }
            }});
        }
    }
    //-----------------------------------------------------------------------------
    // Show rewarded ad if ready.
    //-----------------------------------------------------------------------------
    @Override public boolean showAd()
    {
        if (m_Ad == null || m_fHasAd == false) { return false; }
        runOnUiThread(new Runnable() { public void run()
        {
            try {
                // Cleared before showing so a second showAd call returns false straight away.
                m_fHasAd = false;
                m_Ad.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override public void onAdClicked()
                    {
                        notifyAdClicked();
                    }
                    @Override public void onAdDismissedFullScreenContent()
                    {
                        // A reward of 100 or more is passed on with its amount, so an amount of
                        // 150 gives notifyAdComplete(150), while 50 gives notifyAdComplete() with
                        // no amount; no earned reward counts as cancelled.
                        if (fAward) { if (iAmount >= 100) {notifyAdComplete(iAmount);} else {notifyAdComplete();} }
                        else { notifyAdCancelled(); }
                        // Reset so the next show starts with no reward recorded.
                        fAward = false;
                        iAmount = 0;
                    }
                    @Override public void onAdFailedToShowFullScreenContent(AdError e)
                    {
                        notifyAdShowFail();
                    }
                    @Override public void onAdImpression()
                    {
                    }
                    @Override public void onAdShowedFullScreenContent()
                    {
                        notifyAdShown();
                    }
                });
                // Cleared again just before show so a reward from an earlier show cannot carry
                // over.
                fAward = false;
                m_Ad.show(getActivity(), new OnUserEarnedRewardListener()
                {
                    @Override public void onUserEarnedReward(RewardItem item)
                    {
                        fAward = true;
                        iAmount = item.getAmount();
                    }
                });
                // Dropped after the show call so isAdReady turns false and the next loadAd asks
                // for a new ad.
                m_Ad = null;
            } catch (Throwable e) { reportException(e); }
        }});
        // True only means the show was posted; the outcome arrives later through the full-screen
        // callbacks.
        return true;
    }
    @Override public void clearAd()
    {
        m_Ad = null;
        m_fHasAd = false;
    }
    /**
     * No expiry check is done for this ad type.
     */
    @Override public void checkExpired(long iQueryTime)
    {
    }
    //-----------------------------------------------------------------------------
    // Load callback to notify us of successful request.
    //-----------------------------------------------------------------------------
    public class RewardedLoadListener extends RewardedAdLoadCallback
    {
        private RewardedLoadListener() {}

        @Override public void onAdFailedToLoad(LoadAdError e)
        {
            // AdMob codes 3 and 9 map to 4, 2 maps to 2, 0 maps to 1, and any other code also maps
            // to 4.
            switch (e.getCode())
            {
                case 3: // no fill
                case 9: // mediation no fill
                    notifyAdRequestFail(4); break;
                case 2: // network error
                    notifyAdRequestFail(2);
                    break;
                case 0: // internal error
                    notifyAdRequestFail(1);
                    break;
                default:
                    notifyAdRequestFail(4);
                    break;
            }
        }
        @Override public void onAdLoaded(RewardedAd ad)
        {
            m_Ad = ad;
            // Sets immersive mode on the ad before the plugin is told that it has arrived.
            m_Ad.setImmersiveMode(true);
            notifyAdReceived();
        }
    }
}
