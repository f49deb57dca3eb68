/*
 * Runs a timed wait screen before an interstitial and then hands the placement to
 * mX.ShowInterstitial. tryShowFor works out the wait from ad-blocker detection, network state,
 * days since install and the stored BMF count of earlier shows. When the wait is 5 s or more it
 * calls showWaitDialog, which blocks the calling thread while the progress bar fills on the UI
 * thread. The static inProgress flag makes canShowFor refuse while a call is running.
 */
package com.lanvavik.mx;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.SystemClock;

import unnamed.AdAdapter;
import unnamed.NetworkStatus;

public class mXFB extends AdAdapter {

    private static ProgressDialog progressDialog = null;

    private static boolean inProgress = false;

    private void showWaitDialog(final String message, final int maxWait, final String placement) {
        // A dialog left over from an earlier call is dismissed on the calling thread before the
        // new one is posted.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setTitle("This is an ad supported game");
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        progressDialog.setProgressNumberFormat(null);
                        progressDialog.setProgressPercentFormat(null);
                    }
                    progressDialog.show();
                } catch (Exception ex) {
                    // Ignore
                }
            }
        });

        final long startTime = System.currentTimeMillis();
        final long endTime = startTime + maxWait;

        // && binds tighter than ||, so the loop runs while time remains and no interstitial is
        // ready for the placement, or while the UI thread hasn't yet created the dialog.
        while (System.currentTimeMillis() < endTime &&
               (placement == null || mX.CanShowInterstitial(placement, 0) != 1) ||
               progressDialog == null) {

            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                // Ignore
            }

            // The elapsed time becomes a percentage of maxWait. For example, 5000 ms into a 20000
            // ms wait sets the bar to 25.
            final int howMuchDone = (int)(System.currentTimeMillis() - startTime);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.setProgress((howMuchDone * 100) / maxWait);
                    } catch (Exception ex) {
                        // Ignore
                    }
                }
            });
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private static long lastShowTime = 0;

    @Override
    public final int canShowFor(String placement) {
        if (inProgress) {
            return 0;
        }

        return 1;
    }

    @Override
    public final int tryShowFor(String placement, IMXNotify notifier) {
        inProgress = true;
        int maxWait = 15000;
        final long installDays = mX.getInstallTime();
        // The stored count is read and then incremented, so howManyShown is the number of shows
        // before this call.
        final int howManyShown = mX.loadInt("BMF");
        mX.saveInt("BMF", howManyShown + 1);

             // The first matching case wins: an ad blocker gives 60 s, playing fair while offline
             // gives 30 s, and online installs give 0 under 3 days or 3 s under 5 days. Everything
             // else keeps 15 s.
             if (NetworkStatus.detectAdBlocker()) maxWait = 60000;
        else if (mX.IsPlayingFair() && !mX.isNetworkConnected()) maxWait = 30000;
        else if (mX.isNetworkConnected()) {
                 if (installDays < 3) maxWait = 0;
            else if (installDays < 5) maxWait = 3000;
        }

        // Adds 2 s per earlier show. For example, 3000 with 10 shows gives 23000. The result is
        // capped at 300000, and forced to 0 under 3 install days or when the cohort passes.
        if (installDays > 2 && maxWait > 0) {
            maxWait += howManyShown * 2000;
        }
        if (installDays < 3) {
            maxWait = 0;
        }
        if (maxWait > 300000) {
            maxWait = 300000;
        }
        if (mX.passesCohortThreshold()) {
            maxWait = 0;
        }

        boolean showDialog = false;
        // The dialog appears only for waits of at least 5000 ms. For example, a 4-day install with
        // one earlier show gets 3000 + 2000 = 5000, so the dialog appears.
        if (maxWait >= 5000) {
            showDialog = true;
            String message = "Thanks for your patience - please wait whilst we attempt to connect to the Ad server...";
            if (!mX.hasPcStats()) {
                message += "\n\nYou can remove the interstitial ads from this game by making any in-app purchase.";
            }
            if (NetworkStatus.detectAdBlocker()) {
                message += "\n\n(P.S. If you are using an Ad Blocker, you will have a much better experience if you disable it).";
            } else if (!mX.isNetworkConnected()) {
                message += "\n\n(P.S. If you are using an Ad Blocker, you will have a much better experience if you disable it).";
            }

            showWaitDialog(message, maxWait, placement);
        }

        lastShowTime = SystemClock.elapsedRealtime();

        // Without an interstitial after it, the wait dialog itself counts as the ad shown.
        if (mX.ShowInterstitial(placement, notifier, 0) == 0) {
            if (showDialog)
                mX.notifyEvent(1, 0);
            if (notifier != null)
                notifier.onResult(false, 1);
            if (NetworkStatus.detectAdBlocker()) {
                mX.AnalyticsEvent("FBB", "Show", howManyShown);
            } else if (mX.IsPlayingFair() && !mX.isNetworkConnected()) {
                mX.AnalyticsEvent("FBO", "Show", howManyShown);
            } else {
                mX.AnalyticsEvent("FBN", "Show", howManyShown);
            }
        }

        inProgress = false;

        // Returns 1 exactly when the wait dialog ran, whatever ShowInterstitial returned.
        return !showDialog ? 0 : 1;
    }
}
