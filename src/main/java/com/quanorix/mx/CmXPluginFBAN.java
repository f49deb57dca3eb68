/*
 * Wraps a Facebook Audience Network interstitial behind the plugin interface. loadAd runs on the
 * MX thread, initializes the SDK once, then creates one InterstitialAd for the placement and loads
 * it with m_Listener as its listener. showIfReady checks that ad synchronously, then shows it on
 * the MX thread after checking again. InterstitialListener turns SDK events into plugin
 * notifications and calls Expire on errors and on dismissal, and clearAd destroys the ad.
 */
package com.quanorix.mx;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class CmXPluginFBAN extends CmXPlugin
{
    private InterstitialAd	m_Ad = null;

    @Override public boolean hasLoadedAd()
    {
        try {
            // Ready only while the SDK reports the ad as loaded and not invalidated; any exception
            // from these calls gives false.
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
            // The isInitialized check skips SDK initialization when it has already been done, for
            // example by another Audience Network plugin.
            if (m_fHaveInit == false)
            {
                if (AudienceNetworkAds.isInitialized(act) == false)
                {
                    AudienceNetworkAds.initialize(act);
                }
                m_fHaveInit = true;
            }
            // Only one ad object exists at a time, so calls made while a load is running do
            // nothing until clearAd resets it.
            if (m_Ad == null)
            {
                m_Ad = new InterstitialAd(act, getPlacementID());
                notifyAdRequested();
                m_Ad.loadAd(m_Ad.buildLoadAdConfig().withAdListener((InterstitialAdListener) m_Listener).build());
            }
            } catch (Throwable e) { reportException(e); }
        }});
    }

    @Override public boolean showIfReady()
    {
        try {
            // Checked on the caller's thread so the caller learns at once whether a show will be
            // attempted.
            if (m_Ad == null || m_Ad.isAdLoaded() == false || m_Ad.isAdInvalidated()) { return false; }
            runOnMXThread(new Runnable() { public void run()
            {
                try {
                    // Checked again because the ad can expire or be invalidated between posting
                    // and running.
                    if (m_Ad.isAdLoaded() == false || m_Ad.isAdInvalidated()) { return; }
                    notifyBeginShow();
                    m_Ad.show();
                } catch (Exception e)
                { reportException(e); }
            }});
            // True means a show was queued, not that the ad was displayed.
            return true;
        } catch (Throwable e) { reportException(e); }
        return false;
    }

    @Override public void clearAd()
    {
        try {
            if (m_Ad != null)
            {
                // The SDK ad is destroyed before the reference is dropped, and then super.clearAd
                // runs.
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
                // Expiry is reported only when the plugin still flags an ad but the SDK no longer
                // has it loaded or has invalidated it.
                if (m_Ad != null && (m_Ad.isAdLoaded() == false || m_Ad.isAdInvalidated()))
                {
                    notifyAdExpired();
                }
            }
        } catch (Throwable e) { reportException(e); }
    }

    public class InterstitialListener implements InterstitialAdListener
    {
        private InterstitialListener() {}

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
            // Expire runs before the failure code is reported; NO_FILL maps to 4, NETWORK_ERROR to
            // 2 and every other error to 1.
            Expire();
            if (inError.getErrorCode() == AdError.NO_FILL.getErrorCode())
                notifyAdRequestFail(4);
            else if (inError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode())
                notifyAdRequestFail(2);
            else notifyAdRequestFail(1);
        }

        @Override public void onInterstitialDismissed(Ad inAd)
        {
            // Dismissing an interstitial always counts as complete, since there is no reward to
            // track.
            notifyAdComplete();
            Expire();
        }

        @Override public void onInterstitialDisplayed(Ad inAd)
        {
            notifyAdShown();
        }
        @Override public void onLoggingImpression(Ad ad)
        {
        }
    }
}
