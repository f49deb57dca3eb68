/*
 * Wraps a Facebook Audience Network rewarded video behind the plugin interface. loadAd, on the MX
 * thread, initializes the SDK once and loads a single RewardedVideoAd for the placement with
 * m_Listener as its listener. showAd checks that the ad is loaded and valid, then shows it on the
 * MX thread. RewardedVideoListener sets m_fComplete when the video finishes and reads it when the
 * video closes to report complete or cancelled.
 */
package com.quanorix.mx;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class CmXPluginFBANR extends CmXPlugin
{
    private RewardedVideoAd m_Ad		= null;
    /**
     * Set by onRewardedVideoCompleted and read and reset by onRewardedVideoClosed.
     */
    private boolean			m_fComplete	= false;

    @Override public boolean isAdReady()
    {
        try {
            // Any exception while querying the SDK is reported and treated as not ready.
            return m_Ad != null && m_Ad.isAdLoaded() && m_Ad.isAdInvalidated() == false;
        } catch (Throwable e) { reportException(e); }
        return false;
    }

    @Override public void loadAd()
    {
        runOnMXThread(new Runnable() { public void run()
        {
            try {
            Activity act = getActivity();
            if (m_fHaveInit == false)
            {
                if (AudienceNetworkAds.isInitialized(act) == false)
                {
                    AudienceNetworkAds.initialize(act);
                }
                m_fHaveInit = true;
            }
            // A new ad object is created only when none is held, so repeat calls during a load do
            // nothing.
            if (m_Ad == null)
            {
                m_Ad = new RewardedVideoAd(act, getPlacementID());
                notifyAdRequested();
                m_Ad.loadAd(m_Ad
                    .buildLoadAdConfig()
                    .withAdListener((RewardedVideoAdListener) m_Listener)
                    .build());
            }
            } catch (Throwable e) { reportException(e); }
        }});
    }

    @Override public boolean showAd()
    {
        if (m_Ad == null || m_Ad.isAdLoaded() == false || m_Ad.isAdInvalidated()) { return false; }
        runOnMXThread(new Runnable() { public void run()
        {
            try {
                notifyBeginShow();
                // Reset before each show so a close without completion is reported as cancelled.
                m_fComplete = false;
                m_Ad.show();
                // Shown is reported as soon as show returns without throwing, not from an SDK
                // callback.
                notifyAdShown();
            } catch (Throwable e) { reportException(e); notifyAdShowFail(); }
        }});
        return true;
    }

    @Override public void clearAd()
    {
        try {
            if (m_Ad != null)
            {
                m_Ad.destroy();
                m_Ad = null;
            }

            super.clearAd();
        } catch (Throwable e) { reportException(e); }
    }

    @Override public void checkExpired(long iQueryTime)
    {
        try {
            if (m_fHasAd)
            {
                // The conditional binds looser than the OR, so a null ad gives false, and
                // otherwise the ad expires when not loaded or invalidated.
                if (m_Ad == null ? false : m_Ad.isAdLoaded() == false || m_Ad.isAdInvalidated())
                {
                    notifyAdExpired();
                }
            }
        } catch (Throwable e) { reportException(e); }
    }

    public class RewardedVideoListener implements RewardedVideoAdListener
    {
        private RewardedVideoListener() {}

        @Override public void onAdClicked(Ad inAd)
        {
            notifyAdClicked();
        }

        @Override public void onAdLoaded(Ad inAd)
        {
            notifyAdReceived();
        }

        @Override public void onError(Ad inAd, AdError inError)
        {
            // Same mapping as the interstitial plugin: NO_FILL gives 4, NETWORK_ERROR gives 2 and
            // anything else gives 1.
            Expire();
            if (inError.getErrorCode() == AdError.NO_FILL.getErrorCode())
                notifyAdRequestFail(4);
            else if (inError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode())
                notifyAdRequestFail(2);
            else notifyAdRequestFail(1);
        }

        @Override public void onRewardedVideoClosed()
        {
            // Complete only if the completion callback fired before the close; a close partway
            // through counts as cancelled.
            if (m_fComplete)
            {
                notifyAdComplete();
            } else notifyAdCancelled();
            m_fComplete = false;
            // Expire runs after the result is reported and the flag is reset.
            Expire();
        }

        @Override public void onRewardedVideoCompleted()
        {
            m_fComplete = true;
        }

        @Override public void onLoggingImpression(Ad ad)
        {
        }
    }
}
