/*
 * Starts a Flurry analytics session and provides no ads. The constructor posts to the MX thread a
 * runnable that, when no session is active, builds the agent with the app ID and m_Listener and
 * then starts a session on the current activity. The ad methods are stubs that report no ad.
 */
package com.quanorix.mx;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

public class CmXPluginFlurry extends CmXPlugin
{
    public CmXPluginFlurry()
    {
        // Posted to the MX thread rather than run in the constructor; the active-session check
        // keeps a second instance from building the agent again.
        runOnMXThread(new Runnable() { public void run()
        {
            try {
            if (FlurryAgent.isSessionActive() == false)
            {
                Activity activity = getActivity();
                new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .withCaptureUncaughtExceptions(false)
                    .withContinueSessionMillis(3600000)
                    .withListener((FlurryAgentListener) m_Listener)
                    .build(activity, getAppID());
                FlurryAgent.onStartSession(activity);
            }
            } catch (Throwable e) { reportException(e); }
        }});
    }

    @Override public void clearAd ()
    {
        // Only the flag is cleared because this plugin never holds an ad object.
        m_fHasAd	= false;
    }

    /**
     * These stubs keep the plugin from ever reporting an ad or starting a load or show.
     */
    @Override public boolean hasLoadedAd() { return false; }
    @Override public void loadAd() {}
    @Override public boolean showIfReady() { return false; }
    @Override public void checkExpired(long iQueryTime) {}

    public class SessionListener implements FlurryAgentListener
    {
        private SessionListener() {}

        @Override public void onSessionStarted() {}
    }
}
