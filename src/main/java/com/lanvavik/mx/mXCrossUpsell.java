/*
 * Cross-promotes a fixed list of nine games in one of three ways: a generic upsell screen, a store
 * dialog for a game that isn't installed, or a video for a game that has a clip. Six parallel
 * static arrays are indexed together by game number. buildLists fills eligibleIndexes and
 * videoIndexes from games that aren't installed and haven't been shown yet; the shown flags are
 * ignored when not playing fair. earliestUpsell and cooldownEnd gate every show and are pushed
 * forward by resetTimers after each one. A separate 24-hour cooldown on lastUpsellTime, kept in
 * settings under MXCU_LT, decides when the upsell screen takes precedence.
 */
package com.lanvavik.mx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanvavik.ix.iXActivity;

import unnamed.AdAdapter;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.GameSettings;

public class mXCrossUpsell extends AdAdapter {

    /**
     * Set in attachActivity and used to start the video activity; it is shared by all instances.
     */
    private static Activity activity = null;

    private static long lastUpsellTime = 0;

    /**
     * Only the first eligibleCount entries are meaningful; the array is sized to the full game
     * list.
     */
    private static int[] eligibleIndexes = null;
    private static int eligibleCount = 0;

    private static int[] videoIndexes = null;
    private static int videoCount = 0;

    private static boolean listBuilt = false;

    /**
     * Per-instance and set only by the one-argument constructor; canShowFor refuses while it is
     * true, but canShow ignores it.
     */
    private boolean suppressed = false;

    private static long earliestUpsell = 0;
    private static long cooldownEnd = 0;

    private static String[] packageSuffixes = new String[] {
        ".jakyl.juggle",
        ".lanvavik.whaletrailfrenzy",
        ".jakyl.denkiblocks",
        ".jakyl.mixtapprentice",
        ".jakyl.polarstormmango",
        ".jakyl.spirithd",
        ".jakyl.aftermathxhd",
        ".jakyl.tilestormhd",
        ".lanvavik.blipblupfree"
    };

    private static String[] titles = new String[] {
        "Juggle",
        "Whale Trail Frenzy",
        "Denki Blocks",
        "Mixt",
        "PolarStorm",
        "Spirit",
        "Aftermath XHD",
        "TileStorm",
        "Blip Blup"
    };

    /**
     * Null means the game has no video, so it never enters videoIndexes.
     */
    private static String[] fileNames = new String[] {
        "juggle",
        "wtf",
        "denkiblocks",
        null,
        null,
        "spirit",
        "aftermath",
        null,
        "blip"
    };

    /**
     * Chooses the dialog wording; games marked false always get the "more information" message.
     */
    private static boolean[] isFree = new boolean[] {
        false,
        true,
        true,
        true,
        true,
        false,
        false,
        false,
        true
    };

    /**
     * This flag and upsellShown live only in memory, so they start all false again in a new
     * process.
     */
    private static boolean[] videoShown = new boolean[] {
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
    };

    private static boolean[] upsellShown = new boolean[] {
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
		false
    };

    private static String[] recommendedPackages = new String[] {
        ".lanvavik.whaletrailfrenzy",
        ".jakyl.polarstormmango"
    };

    private static boolean flag = false;

    /**
     * Builds no lists and sets no timers, so the static gates keep whatever values they already
     * have.
     */
    public mXCrossUpsell() {
    }

    /**
     * When playing fair, an install under 3 days old delays the first upsell by 12 minutes and the
     * cooldown by 15 minutes; otherwise the delays are 1 and 3 minutes. When not playing fair, the
     * timers are left as they are.
     */
    public mXCrossUpsell(boolean suppress) {
        buildLists();
        suppressed = suppress;

        if (mX.IsPlayingFair()) {
            if (mX.getInstallTime() < 3) {
                earliestUpsell = System.currentTimeMillis() + 720000;
                cooldownEnd = System.currentTimeMillis() + 900000;
            } else {
                earliestUpsell = System.currentTimeMillis() + 60000;
                cooldownEnd = System.currentTimeMillis() + (3 * 60000);
            }
        }
    }

    /**
     * The delay is in minutes: earliestUpsell moves delay/3 minutes ahead (integer division) and
     * cooldownEnd moves delay minutes ahead. For example, 6 gives 2 and 6 minutes and 12 gives 4
     * and 12. The lists are then rebuilt so games just shown drop out.
     */
    private static void resetTimers(int delay) {
        if (mX.IsPlayingFair()) {
            earliestUpsell = System.currentTimeMillis() + ((delay / 3) * 60 * 1000);
            cooldownEnd = System.currentTimeMillis() + (delay * 60 * 1000);
        } else {
            earliestUpsell = 0;
            cooldownEnd = 0;
        }

        listBuilt = false;
        buildLists();
    }

    /**
     * Returns false and does nothing unless 24 hours have passed since the last upsell. The new
     * time is saved before showing, and the notifier hears (false, 1) before the upsell screen
     * opens.
     */
    private boolean showUpsell(final IMXNotify notifier) {
        boolean result = false;

        if (isCooldownOver()) {
            lastUpsellTime = System.currentTimeMillis();
            GameSettings.setLong("MXCU_LT", lastUpsellTime);

            // Notify early if necessary
            if (notifier != null) {
                notifier.onResult(false, 1);
            }
            mX.notifyEvent(1, 0);
            mX.showUpsell();

            // Set retry delay
			resetTimers(6);

            result = true;

        }
        return result;
    }

    /**
     * Picks a random not-installed game, marks it shown, and offers it in a three-button dialog.
     * It returns false only when no game is eligible.
     */
    private boolean showGameDialog(final IMXNotify notifier) {
        boolean result = false;

        if (eligibleCount == 0) {
            return false;
        } else {
            // Math.random stays below 1, so the index falls in 0 to eligibleCount-1; the clamp
            // only keeps it inside that range.
            int index = (int)(Math.random() * eligibleCount);
            if (index >= eligibleCount) {
                index = eligibleCount - 1;
            }

            final String packageSuffix = packageSuffixes[eligibleIndexes[index]];
            final String packageName = "com" + packageSuffix;
            final String title = titles[eligibleIndexes[index]];

            String message;
            String heading;
            String campaign;
            upsellShown[eligibleIndexes[index]] = true;
            mX.AnalyticsEvent("CU", "Show", "D");
            // Free games get one of the two wordings with even odds; other games always get the
            // first one. The campaign letter goes into the store referrer.
            if (Math.random() > 0.5 || !isFree[eligibleIndexes[index]]) {
                message = (
                    isFree[eligibleIndexes[index]]
                    ? "Players who enjoyed this game also enjoyed " + title + " which you don't currently have on your device. Would you like to download " + title + " for free now?"
                    : "Players who enjoyed this game also enjoyed " + title + ". Would you like more information on " + title + " now?"
                );
                heading = "Thanks for playing!";
                campaign = "d";
            } else {
                message = "Thanks for playing this game. If you are enjoying this game, we have another free game to recommend which you don't currently have on your device. Would you like to download it?";
                heading = "Would you like a free game?";
                campaign = "a";
            }

            // The last segment of this app's package name. For example, "com.example.game" gives
            // "game".
            final String app = iXActivity.m_Activity.getPackageName().substring(iXActivity.m_Activity.getPackageName().lastIndexOf(".") + 1);
            // The referrer is URL-encoded and decodes to utm_source=inapp&utm_medium=xsell
            // followed by the campaign letter, then &utm_campaign= and the app segment.
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3Dinapp%26utm_medium%3Dxsell" + campaign + "%26utm_campaign%3D" + app));
            final Runnable onPositive = new Runnable() {
                @Override
                public final void run() {
                    iXActivity.m_Activity.startActivity(marketIntent);
                }
            };

            final Runnable onNeutral = new Runnable() {
                @Override
                public final void run() {
                    AppUtils.showNotification("Sample Arcade", "Check out " + title + " on Google Play", title, marketIntent);
                }
            };

            // "No thanks" only closes the dialog.
            final Runnable onNegative = null;

            DialogHelper.showThreeButtonDialog(
                iXActivity.m_Activity,
                heading.trim(),
                message.trim(),
                "Yes, please",
                "Remind me later in notification bar",
                "No thanks",
                onPositive,
                onNeutral,
                onNegative,
                true
                );

            // Notify early if necessary
            if (notifier != null) {
                notifier.onResult(false, 1);
            }
            mX.notifyEvent(1, 0);

            // Set retry delay
            resetTimers(6);

            result = true;
        }

        return result;
    }

    /**
     * True once more than 86,400,000 ms have passed since lastUpsellTime; with lastUpsellTime
     * still 0 it is true.
     */
    private static boolean isCooldownOver() {
        return System.currentTimeMillis() - lastUpsellTime > (24 * 60 * 60 * 1000);
    }

    /**
     * Does nothing until listBuilt is cleared; resetTimers and resetIfNotFair clear it before
     * calling.
     */
    private static void buildLists() {
        if (!listBuilt) {
            eligibleCount = 0;
            videoCount = 0;

            eligibleIndexes = new int[packageSuffixes.length];
            videoIndexes = new int[packageSuffixes.length];

            for(int i = 0; i < packageSuffixes.length; i++) {
                final String packageName = "com" + packageSuffixes[i];
                final boolean installed = AppUtils.isPackageInstalled(packageName);

                // If the user doesn't have the app installed...
                if (!installed) {

                    // ...if we haven't shown the dialog for this app yet (or we are not currently playing fair), add to eligible list
                    if (!upsellShown[i] || !mX.IsPlayingFair()) {
                        eligibleIndexes[eligibleCount] = i;
                        eligibleCount++;
                    }

                    // ...if this app has an associated video, and we haven't yet shown the video (free or paid) to the user, add to video list
                    if (fileNames[i] != null) {
                        if (!videoShown[i] || !mX.IsPlayingFair()) {
                            videoIndexes[videoCount] = i;
                            videoCount++;
                        }
                    }

                }
            }

            listBuilt = true;
        }
    }

    @Override
    public final int canShowFor(String placement) {
        // Ignores placement. Unlike canShow, it checks suppressed but not cooldownEnd or the video
        // list.
        if (System.currentTimeMillis() >= earliestUpsell &&
            (isCooldownOver() || (eligibleCount != 0)) && !suppressed) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The result depends only on canShowFor. When the cooldown isn't over, canShowFor already
     * required an eligible game, so the dialog has one to show.
     */
    @Override
    public final int tryShowFor(String placement, final IMXNotify notifier) {
        if (canShowFor(placement) > 0) {
            adType = 1;

            if (isCooldownOver()) {
                showUpsell(notifier);
            } else {
                showGameDialog(notifier);
            }

            return 1;
        } else {
            return 0;
        }
    }

    /**
     * adType is set to 2 even when nothing can be shown. If canShow passed without the cooldown
     * being over, either a video or an eligible game exists, so one of the two branches shows
     * something.
     */
    @Override
    public final int tryShow(final IMXNotify notifier) {
        boolean result = false;
        adType = 2;
        if (canShow() > 0) {
            if (isCooldownOver()) {
                showUpsell(notifier);
                result = true;
            } else {

                // Try to show a video cross promotion for a game the user doesn't have yet
                if (videoCount != 0) {

                    // Same random pick as in showGameDialog; the extra clamps only keep the index
                    // between 0 and videoCount-1.
                    int index = (int)(Math.random()*videoCount);
                    if (index >= videoCount) {
                        index = videoCount - 1;
                    }
                    if (index < 0) {
                        index = 0;
                    }
                    if (index >= videoCount) {
                        index = videoCount - 1;
                    }

                    mX.AnalyticsEvent("CU", "Show", "V");

                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();

                    bundle.putString("pn", "com" + packageSuffixes[videoIndexes[index]]);
                    bundle.putString("apptitle", titles[videoIndexes[index]]);
                    bundle.putString("filename", fileNames[videoIndexes[index]]);
                    bundle.putBoolean("isfree", isFree[videoIndexes[index]]);

                    // Starts this app's own iXVideoActivity, passing the game through the pn,
                    // apptitle, filename and isfree extras.
                    intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".iXVideoActivity");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                    videoShown[videoIndexes[index]] = true;

                    // Notify early if necessary
                    if (notifier != null) {
                        notifier.onResult(false, 1);
                    }
                    mX.notifyEvent(2, 0);

                    // A video pushes the timers further than a dialog does: 4 minutes until the
                    // earliest next show and 12 minutes of cooldown.
                    resetTimers(12);

                    result = true;
                }

                // Otherwise show the cross promotion dialog
                if (!result) {
                    result = showGameDialog(notifier);
                }

            }
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final void attachActivity(Activity act) {
        activity = act;
        // Restores the last upsell time from settings so the 24-hour cooldown carries across
        // restarts.
        lastUpsellTime = GameSettings.getLong("MXCU_LT");
    }

    /**
     * When not playing fair, clears both gates and rebuilds the lists, which then ignore the shown
     * flags.
     */
    @Override
    public final void resetIfNotFair() {
        if (!mX.IsPlayingFair()) {
            earliestUpsell = 0;
            cooldownEnd = 0;
            listBuilt = false;
            buildLists();
        }
    }

    @Override
    public final int canShow() {
        // Needs both timestamps passed and at least one of: the 24-hour cooldown over, an eligible
        // game, or a video.
        return System.currentTimeMillis() >= earliestUpsell && System.currentTimeMillis() >= cooldownEnd &&
               (isCooldownOver() || eligibleCount != 0 || videoCount != 0)
               ? 1
               : 0;
    }
}
