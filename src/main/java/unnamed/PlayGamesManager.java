/*
 * Connects the game to Google Play Games for sign-in, achievements, leaderboards, events and cloud
 * snapshots, all through static state shared with the other classes in this package. After
 * sign-in, onSignedIn opens snapshot slot 3, which holds the daily play record, and then the
 * default data slots. SnapshotLoadListener and SnapshotResolveTask pass their contents to
 * onCloudDataLoaded, which sends slot 3 to parseCloudData and other slots to iXOnline.
 * saveGameState writes the daily record into the open slot-3 snapshot, and saveOnExit commits
 * every open slot. Achievement loads end in processAchievements, which derives completionPercent
 * and peakScore.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lanvavik.ix.iXActivity;
import com.lanvavik.ix.iXOnline;
import com.lanvavik.tx.tX;
import com.lanvavik.whaletrailfrenzy.R;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayGamesManager
{
	/**
	 * Passed to every Games client, dialog and startActivityForResult call here, so it has to be
	 * set before sign-in starts.
	 */
	public static iXActivity activity;

	public static GoogleSignInClient signInClient;
	public static GoogleSignInAccount account;

	public static boolean enabled;
	/**
	 * Stops trySilentSignIn from starting a second silent sign-in while one is pending; it is
	 * cleared when that sign-in completes.
	 */
	public static boolean signingIn;
	public static boolean signedIn;
	/**
	 * Set on the first sign-in in this process. It makes the achievement load force a reload, and
	 * it sends non-empty data slots through ConflictPromptTask.
	 */
	public static boolean needsCloudLoad;
	/**
	 * While true, isOnline, startSignIn and the cloud screens of showScreen all stop;
	 * setOnlineRejected also stores it under OnlineRejected.
	 */
	public static boolean permissionRejected;
	/**
	 * saveOnExit does its work only while this is true.
	 */
	public static boolean pendingSave;
	public static boolean pendingDisplay;
	public static boolean pendingLeaderboard;
	public static boolean showingPermissionPrompt;
	/**
	 * Stays true until isCaptureSupported answers in onSignedIn; screen 1000 checks it.
	 */
	public static boolean captureSupported = true;
	public static boolean screenShown;

	/**
	 * Total played time in seconds. It is stored in slot 3 and sent with snapshot commits as
	 * milliseconds.
	 */
	public static int playedSeconds;
	/**
	 * Start of the current play session in ms; 0 means no session is being timed.
	 */
	public static long sessionStart;

	/**
	 * The latest loaded achievements, read by findAchievement and syncChainedAchievements; it is
	 * closed before being replaced.
	 */
	public static AchievementBuffer achievementBuffer;

	/**
	 * Reset to 0 by checkDailyStreak on each new day, and stored in slot 3.
	 */
	public static int dataVersion;
	public static int peakScore;
	/**
	 * The three tag fields are stored in slot 3, where the tag takes 8 bytes. parseCloudData
	 * clears all three once cloudTagExpiry has passed.
	 */
	public static int cloudTagFlag;
	public static long cloudTagExpiry;
	public static String cloudTag;
	/**
	 * Achievement progress scaled so that 10000 corresponds to 100000 XP; see processAchievements.
	 */
	public static int completionPercent;

	/**
	 * Runs once on a background thread after the next sign-in, in place of opening a feature
	 * screen.
	 */
	public static Runnable pendingAction;

	/**
	 * Slots whose data has been handled, keyed by slot number.
	 */
	public static final HashMap loadedSlots = new HashMap();
	/**
	 * Every slot passed to openSnapshot, whether or not it opened; saveOnExit walks it to commit.
	 */
	public static final HashMap requestedSlots = new HashMap();

	/**
	 * The open Snapshot for each slot after a successful open. Writes go only to slots present
	 * here.
	 */
	public static final HashMap openSnapshots = new HashMap();
	/**
	 * Bytes last written to each slot. A value of 0, or no entry, makes commitSnapshot discard the
	 * snapshot instead of committing it.
	 */
	public static final HashMap snapshotSizes = new HashMap();

	public static final String[] noStrings = new String[] {};

	/**
	 * Play time gathered by accumulatePlayTime that has not yet been added to playedSeconds.
	 */
	public static long sessionMillis;


	/**
	 * Holds a label with a score and a rank. The constructor unboxes pScore and pRank, so a null
	 * for either throws NullPointerException. toString returns tX.T of the label, not the raw
	 * text.
	 */
	public static final class LocalizedLabel
	{
		public final int score;
		public final int rank;
		public final String text;


		public LocalizedLabel(String pLabel, Integer pScore, Integer pRank)
		{
			score = pScore;
			rank = pRank;
			text = pLabel;
		}


		public String toString()
		{
			return tX.T(text);
		}
	}

	/**
	 * Indexed by the arg of showScreen(2, arg); any arg outside 0 to 6 opens all leaderboards.
	 */
	public static final String[] leaderboardIds = new String[] {
			"CgkI8O2px-cdEAIQXQ",
			"CgkI8O2px-cdEAIQXg",
			"CgkI8O2px-cdEAIQXw",
			"CgkI8O2px-cdEAIQYA",
			"CgkI8O2px-cdEAIQYQ",
			"CgkI8O2px-cdEAIQYg",
			"CgkI8O2px-cdEAIQYw"
	};


	/**
	 * Parallel to achievementIds: the name at index i goes with the id at index i.
	 * resolveAchievementId and the offline submission loop both rely on that alignment.
	 */
	public static final String[] achievementNames = new String[] {
			"AchievementID_CompletedTutorial",
			"AchievementID_HighScore1",
			"AchievementID_RedVacuum",
			"AchievementID_LoopSoup",
			"AchievementID_PlayingHardToGet",
			"AchievementID_OrangeVacuum",
			"AchievementID_X16Multiplier",
			"AchievementID_CloudBlower",
			"AchievementID_CloudMassacre",
			"AchievementID_MultiSmasher",
			"AchievementID_Greenie",
			"AchievementID_HighScore2",
			"AchievementID_YellowVacuum",
			"AchievementID_GreenVacuum",
			"AchievementID_X0Multiplier",
			"AchievementID_BulletProof",
			"AchievementID_MasterOfDisaster",
			"AchievementID_DontTouch",
			"AchievementID_TouchingTheVoid",
			"AchievementID_BlueVacuum",
			"AchievementID_FrenzyFever",
			"AchievementID_IndigoVacuum",
			"AchievementID_DicingWithDark",
			"AchievementID_SmartCookie",
			"AchievementID_TreatTime",
			"AchievementID_Giftaliscious",
			"AchievementID_ItsMyBirthday",
			"AchievementID_CloudMines",
			"AchievementID_MagnetMines",
			"AchievementID_SuperLooping",
			"AchievementID_Loopatic",
			"AchievementID_RichyRich",
			"AchievementID_X32Multiplier",
			"AchievementID_CloudSmasher",
			"AchievementID_Violet",
			"AchievementID_HighScore3",
			"AchievementID_HighScore4",
			"AchievementID_ScoreOfTheBeast",
			"AchievementID_FullTank",
			"AchievementID_GoTheDistance",
			"AchievementID_ElectricAvenue",
			"AchievementID_Antiplier",
			"AchievementID_CantTouchThis",
			"AchievementID_PashDash",
			"AchievementID_VioletVacuum",
			"AchievementID_DoubleRainbow",
			"AchievementID_Millionaire",
			"AchievementID_TripleRainbow",
			"AchievementID_HighScore5",
			"AchievementID_MissionComplete",
			"AchievementID_Skills",
			"AchievementID_MadSkills",
			"AchievementID_DressUp",
			"AchievementID_MegaWardrobe",
			"AchievementID_Friendly",
			"AchievementID_MaxedOut",
			"AchievementID_Playground1Unlocked",
			"AchievementID_GoodyBonusLevel1",
			"AchievementID_GoodyBonusLevel5",
			"AchievementID_GoodyBonusLevel4",
			"AchievementID_GoodyBonusLevel3",
			"AchievementID_GoodyBonusLevel2",
			"AchievementID_GoodyBonusLevel6",
			"AchievementID_AllBonusLevels1Star",
			"AchievementID_TripleAllLevels",
			"AchievementID_Playground2Unlocked",
			"AchievementID_BaronBonusLevel1",
			"AchievementID_BaronBonusLevel2",
			"AchievementID_BaronBonusLevel3",
			"AchievementID_BaronBonusLevel4",
			"AchievementID_BaronBonusLevel5",
			"AchievementID_BaronBonusLevel6",
			"AchievementID_BaronBonusLevel7",
			"AchievementID_AllBonusLevels1StarPack2",
			"AchievementID_TripleAllLevelsPack2",
			"AchievementID_Pack3BonusLevel1",
			"AchievementID_Pack3BonusLevel2",
			"AchievementID_Pack3BonusLevel3",
			"AchievementID_Pack3BonusLevel4",
			"AchievementID_Pack3BonusLevel5",
			"AchievementID_Pack3BonusLevel6",
			"AchievementID_AllBonusLevels1StarPack3",
			"AchievementID_TripleAllLevelsPack3"
	};

	public static final String[] achievementIds = new String[] {
			"CgkI8O2px-cdEAIQBA",
			"CgkI8O2px-cdEAIQBQ",
			"CgkI8O2px-cdEAIQBg",
			"CgkI8O2px-cdEAIQBw",
			"CgkI8O2px-cdEAIQCA",
			"CgkI8O2px-cdEAIQCQ",
			"CgkI8O2px-cdEAIQCg",
			"CgkI8O2px-cdEAIQCw",
			"CgkI8O2px-cdEAIQDA",
			"CgkI8O2px-cdEAIQDQ",
			"CgkI8O2px-cdEAIQDg",
			"CgkI8O2px-cdEAIQDw",
			"CgkI8O2px-cdEAIQEA",
			"CgkI8O2px-cdEAIQEQ",
			"CgkI8O2px-cdEAIQEg",
			"CgkI8O2px-cdEAIQEw",
			"CgkI8O2px-cdEAIQFA",
			"CgkI8O2px-cdEAIQFQ",
			"CgkI8O2px-cdEAIQFg",
			"CgkI8O2px-cdEAIQFw",
			"CgkI8O2px-cdEAIQGA",
			"CgkI8O2px-cdEAIQGQ",
			"CgkI8O2px-cdEAIQGg",
			"CgkI8O2px-cdEAIQGw",
			"CgkI8O2px-cdEAIQHA",
			"CgkI8O2px-cdEAIQHQ",
			"CgkI8O2px-cdEAIQHg",
			"CgkI8O2px-cdEAIQHw",
			"CgkI8O2px-cdEAIQIA",
			"CgkI8O2px-cdEAIQIQ",
			"CgkI8O2px-cdEAIQIg",
			"CgkI8O2px-cdEAIQIw",
			"CgkI8O2px-cdEAIQKg",
			"CgkI8O2px-cdEAIQKw",
			"CgkI8O2px-cdEAIQLA",
			"CgkI8O2px-cdEAIQLQ",
			"CgkI8O2px-cdEAIQLg",
			"CgkI8O2px-cdEAIQLw",
			"CgkI8O2px-cdEAIQMA",
			"CgkI8O2px-cdEAIQMQ",
			"CgkI8O2px-cdEAIQMg",
			"CgkI8O2px-cdEAIQMw",
			"CgkI8O2px-cdEAIQNA",
			"CgkI8O2px-cdEAIQNQ",
			"CgkI8O2px-cdEAIQNg",
			"CgkI8O2px-cdEAIQNw",
			"CgkI8O2px-cdEAIQOA",
			"CgkI8O2px-cdEAIQOQ",
			"CgkI8O2px-cdEAIQOg",
			"CgkI8O2px-cdEAIQOw",
			"CgkI8O2px-cdEAIQPA",
			"CgkI8O2px-cdEAIQPQ",
			"CgkI8O2px-cdEAIQPg",
			"CgkI8O2px-cdEAIQPw",
			"CgkI8O2px-cdEAIQQA",
			"CgkI8O2px-cdEAIQQQ",
			"CgkI8O2px-cdEAIQQg",
			"CgkI8O2px-cdEAIQQw",
			"CgkI8O2px-cdEAIQRA",
			"CgkI8O2px-cdEAIQRQ",
			"CgkI8O2px-cdEAIQRg",
			"CgkI8O2px-cdEAIQRw",
			"CgkI8O2px-cdEAIQSA",
			"CgkI8O2px-cdEAIQSQ",
			"CgkI8O2px-cdEAIQSg",
			"CgkI8O2px-cdEAIQSw",
			"CgkI8O2px-cdEAIQTA",
			"CgkI8O2px-cdEAIQTQ",
			"CgkI8O2px-cdEAIQTg",
			"CgkI8O2px-cdEAIQTw",
			"CgkI8O2px-cdEAIQUA",
			"CgkI8O2px-cdEAIQUQ",
			"CgkI8O2px-cdEAIQUg",
			"CgkI8O2px-cdEAIQUw",
			"CgkI8O2px-cdEAIQVA",
			"CgkI8O2px-cdEAIQVQ",
			"CgkI8O2px-cdEAIQVg",
			"CgkI8O2px-cdEAIQVw",
			"CgkI8O2px-cdEAIQWA",
			"CgkI8O2px-cdEAIQWQ",
			"CgkI8O2px-cdEAIQWg",
			"CgkI8O2px-cdEAIQWw",
			"CgkI8O2px-cdEAIQXA"
	};

	/**
	 * Read in pairs by syncChainedAchievements, each entry with the one after it; null entries are
	 * skipped. The weight at the same index is in chainedStepCounts.
	 */
	public static final String[] chainedSteps = new String[] {
			"CgkI8O2px-cdEAIQBQ",
			null,
			"CgkI8O2px-cdEAIQDw",
			null,
			"CgkI8O2px-cdEAIQLQ",
			null,
			"CgkI8O2px-cdEAIQLg",
			null,
			"CgkI8O2px-cdEAIQOA",
			null,
			"CgkI8O2px-cdEAIQOg",
			null
	};

	/**
	 * Weights looked up by getStepsFor. Values below 1 become 1, so the zeros act as 1.
	 */
	public static final int[] chainedStepCounts = new int[] {
			5,
			0,
			50,
			0,
			100,
			0,
			150,
			0,
			100,
			0,
			500,
			0
	};

	/**
	 * Data slots opened by onSignedIn after slot 3.
	 */
	public static final int defaultSlots[] = {
			1
	};


	/**
	 * Parallel to eventIds, matched by index in incrementEvent.
	 */
	public static final String[] eventNames = new String[] {
	};

	public static final String[] eventIds = new String[] {
	};

	/**
	 * Set while a permission dialog is up, so awardAchievement and showScreenOrAsk do not open a
	 * second one.
	 */
	public static boolean askingPermission = false;

	public static int timeoutCounter = 0;
	public static int retryCounter = 0;
	/**
	 * Lower bound that applyTimeOffset applies to the shifted dayStartTime.
	 */
	public static long minTime;
	public static int flushCounter = 0;
	/**
	 * Days played back to back. checkDailyStreak raises it when exactly one day has passed and
	 * resets it after two or more.
	 */
	public static int consecutiveDays;
	/**
	 * Number of play days, incremented on each new day.
	 */
	public static int dayCount;
	/**
	 * Makes the body of onSignedIn run only once.
	 */
	public static boolean initialized = false;
	/**
	 * True while an achievement load started by requestCloudLoad is pending, and blocks further
	 * requests until then.
	 */
	public static boolean cloudLoading = false;
	/**
	 * Makes the offline achievement submission in processAchievements run once.
	 */
	public static boolean achievementSyncQueued = false;

	/**
	 * When set, applyTimeOffset also reads the device auto-time setting.
	 */
	public static boolean checkAutoTime;
	/**
	 * Seconds that applyTimeOffset adds to dayStartTime; 0 turns the shift off.
	 */
	public static long timeOffsetSeconds = 0;
	/**
	 * Shared by every ConflictPromptTask so that only one prompt is shown.
	 */
	public static boolean conflictDialogShown = false;
	/**
	 * Set by Discard through LoadingFlagSetter and cleared by Use; while it is set,
	 * ConflictPromptTask skips later slots.
	 */
	public static boolean cloudLoadActive = false;
	/**
	 * Time the current play day started, in ms; 0 means no day has been recorded.
	 */
	public static long dayStartTime;


	/**
	 * On ApiException processAchievements is not called, so cloudLoading is cleared here, letting
	 * a later requestCloudLoad try again.
	 */
	public static final OnCompleteListener<AnnotatedData<AchievementBuffer>> loadCompleteListener =
			new OnCompleteListener<AnnotatedData<AchievementBuffer>>()
			{
				@Override
				public void onComplete(
						Task<AnnotatedData<AchievementBuffer>> task)
				{
					try
					{
						// getResult(ApiException.class) throws the API error instead of returning
						// it, and get() unwraps the AchievementBuffer.
						processAchievements(task.getResult(ApiException.class).get());

					}
					catch (ApiException e)
					{
						e.getStatusCode();
						cloudLoading = false;
					}
				}
			};

	/**
	 * Takes over the new buffer, closing the previous one, then derives completionPercent from it.
	 * Standard achievements count when unlocked. Incremental ones that are not hidden count in
	 * proportion to their steps, clamped to 0..total. Every achievement is worth at least 500 XP.
	 * Example: two unlocked standard achievements worth 250 and 1000 XP give 500 + 1000 = 1500, so
	 * the percentage is 1500 * 10000 / 100000 = 150.
	 */
	public static void processAchievements(AchievementBuffer buffer)
	{
		// Cleared first, so a new requestCloudLoad is possible even if the processing below
		// throws.
		cloudLoading = false;

		if (achievementBuffer != null)
		{
			achievementBuffer.close();
			achievementBuffer = null;
		}

		achievementBuffer = buffer;


		try
		{
			int currentXP = 0;

			if (achievementBuffer != null)
			{
				for (int i = 0; i < achievementBuffer.getCount(); i++)
				{
					Achievement a = achievementBuffer.get(i);
					if (a != null)
					{
						int xpValue = (int)a.getXpValue();
						if (xpValue < 500)
							xpValue = 500;
						if (a.getType() == Achievement.TYPE_STANDARD)
						{
							if (a.getState() == Achievement.STATE_UNLOCKED)
							{
								currentXP += xpValue;
							}
						}
						else
						{
							if (a.getState() != Achievement.STATE_HIDDEN)
							{
								int currentSteps = a.getCurrentSteps();
								int totalSteps = a.getTotalSteps();

								if (currentSteps < 0) currentSteps = 0;
								if (currentSteps > totalSteps)
									currentSteps = totalSteps;

								if (totalSteps != 0 && currentSteps > 0)
								{
									// Multiplying before dividing keeps partial progress. Example:
									// 1000 XP with 3 of 10 steps adds 1000 * 3 / 10 = 300.
									currentXP += xpValue * currentSteps / totalSteps;
								}
							}
						}
					}
				}
			}

			int realTotalXP = 100000;
			int percentage = currentXP * 10000 / realTotalXP;
			// Preferences are written only when the value changes. GPGSPC holds the value, and the
			// V-prefixed key holds a value derived from the current time.
			if (percentage != completionPercent)
			{
				completionPercent = percentage;
				GamePrefs.setLong(System.currentTimeMillis() + -1875767296, "V" + "GPGSPC");
				GamePrefs.setInt(completionPercent, "GPGSPC");
			}
		}
		catch (Exception e)
		{
		}


		// Runs even if the XP pass threw, so peakScore follows the latest completionPercent.
		updatePeakScore();


		syncChainedAchievements();


		// Queued once per process. The background pass reads each achievement's OLA-prefixed
		// preference, submits any positive value through awardAchievement, and then syncs the
		// chained achievements again.
		if (!achievementSyncQueued)
		{
			achievementSyncQueued = true;

			iXActivity.runOnBackgroundThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// submit the achievements that were stored while offline
						if (isOnline())
						{
							for (int i = 0; i < PlayGamesManager.achievementIds.length; i++)
							{
								// The key uses the name at the same index as the id, so
								// achievementNames must line up with achievementIds.
								String label = "OLA" + PlayGamesManager.achievementNames[i];
								SharedPreferences prefs = GamePrefs.prefs;
								int points;
								if (prefs != null)
									points = prefs.getInt(label, 0);
								else
									points = 0;
								if (points > 0)
								{
									try
									{
										// A failure for one achievement is swallowed so the rest
										// are still tried.
										awardAchievement(points, achievementIds[i]);
									}
									catch (Exception e)
									{
									}
								}
							}
						}
					}
					catch (Exception e)
					{

					}

					syncChainedAchievements();
				}
			});
		}
	}

	/**
	 * On success, starts an immediate achievement load.
	 */
	public static final OnCompleteListener<Void> refreshListener = new OnCompleteListener<Void>()
	{
		@Override
		public void onComplete(Task<Void> task)
		{
			if (task.isSuccessful())
				requestCloudLoad(true);
		}
	};

	/**
	 * Starts an immediate load only when the task succeeds and its result is true.
	 */
	public static final OnCompleteListener<Boolean> signedInListener = new OnCompleteListener<Boolean>()
	{
		@Override
		public void onComplete(Task<Boolean> task)
		{
			if (task.isSuccessful())
			{
				boolean ok = task.getResult();
				if (ok)
					requestCloudLoad(true);
			}
		}
	};

	/**
	 * Launches a Games UI intent with request code 9002 after calling
	 * iXActivity.NotifyOption(2001, 1). It does nothing when activity or the intent is null.
	 */
	public static final OnSuccessListener intentLauncher = new OnSuccessListener()
	{
		@Override
		public void onSuccess(Object o)
		{
			try
			{
				if (activity == null)
					return;

				Intent intent = (Intent)o;
				if (intent != null)
				{
					iXActivity.NotifyOption(2001, 1);
					activity.startActivityForResult(intent, 9002);
				}
			}
			catch (Exception e)
			{
			}
		}
	};

	/**
	 * Delay before SnapshotResolveTask retries a failed open. It is doubled after each failure and
	 * shared by all slots.
	 */
	public static int retryDelayMs = 15000;

	/**
	 * Runs once per process after sign-in, and the order matters. It sets the popup view, asks
	 * whether capture is supported, and opens slot 3 before the default slots. It then runs
	 * pendingAction or a feature screen, and loads achievements last.
	 */
	public static void onSignedIn()
	{
		if (initialized)
			return;

		initialized = true;

		if (iXActivity.popupView != null)
		{
			Games.getGamesClient(activity, account)
					.setViewForPopups(iXActivity.popupView);
		}

		Games.getVideosClient(activity, account)
				.isCaptureSupported()
				.addOnSuccessListener(new OnSuccessListener()
				{
					@Override
					public void onSuccess(Object o)
					{
						boolean isSupported = (Boolean)o;
						captureSupported = isSupported;
					}
				});


		// signedIn is false only on the first sign-in here. That is when needsCloudLoad is set,
		// which forces the achievement load below to reload and sends data slots through the
		// conflict prompt.
		if (!signedIn)
		{
			needsCloudLoad = true;
			signedIn = true;
			GamePrefs.setBoolean("GPGSSignedIn", true);
		}


		openSnapshot(3);

		int[] slots = defaultSlots;

		int numSlots = slots.length;

		// On an iXActivity.isLPD() device, a list of more than 5 slots is cut to its first slot
		// only.
		if (iXActivity.isLPD())
		{
			if (numSlots > 5)
			{
				numSlots = 1;
			}
		}
		for (int i = 0; i < numSlots; i++)
		{
			openSnapshot(slots[i]);
		}

		// A pending action takes the place of the feature screen, and it is cleared after being
		// queued so that it runs once.
		if (pendingAction != null)
		{
			iXActivity.runOnBackgroundThread(pendingAction);
			pendingAction = null;
		}
		else if (FeatureFlags.current != null)
		{
			if (FeatureFlags.isEnabled("achievements"))
			{
				showScreenOrAsk(3, -1);
			}
			else if (FeatureFlags.isEnabled("leaderboards"))
			{
				showScreenOrAsk(2, -1);
			}
		}

		// needsCloudLoad is passed as load's forceReload argument, so the first sign-in fetches
		// fresh data instead of cached results.
		achievementsClient()
				.load(needsCloudLoad)
				.addOnCompleteListener(loadCompleteListener);

		iXOnline.notifyEvent(5, 1);
	}

	/**
	 * Signs in without UI. A stored account that already holds the snapshots scope goes straight
	 * to onSignedIn; otherwise silentSignIn runs, guarded by signingIn. Nothing happens before
	 * startSignIn has created signInClient.
	 */
	public static void trySilentSignIn()
	{
		if (signingIn)
			return;

		if (signInClient != null)
		{
			GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
					GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
					.build();

			account = GoogleSignIn.getLastSignedInAccount(activity);
			if (account == null || !GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray()))
			{
				signingIn = true;
				signInClient.silentSignIn().addOnCompleteListener(activity,
						new OnCompleteListener<GoogleSignInAccount>()
						{
							@Override
							public void onComplete(Task<GoogleSignInAccount> task)
							{
								if (task.isSuccessful())
								{
									account = task.getResult();
									onSignedIn();
								}
								else
									account = null;

								// Cleared on both outcomes, so a later call can try again.
								signingIn = false;
							}
						});
			}
			else
			{
				onSignedIn();
			}
		}
	}

	/**
	 * Handles the bytes read from one slot. Empty data only marks the slot loaded, and for slot 3
	 * also starts the daily check. Slot 3 data goes to parseCloudData. Other slots are decoded and
	 * must carry the header from buildCloudPayload: header size, a skipped short, payload size,
	 * time stamp, device UUID and 32 bytes of device model. Any exception, including one from a
	 * null blob, ends the call silently.
	 */
	public static void onCloudDataLoaded(int slot, byte[] blob)
	{
		try
		{
			loadedSlots.put(slot, Boolean.TRUE);
			if (blob.length == 0)
			{
				if (slot == 3)
				{
					cloudDataLoaded = true;
					checkDailyStreak(false);
				}

				return;
			}

			if (blob.length > 0 && slot == 3)
			{
				parseCloudData(blob);
				return;
			}

			if (blob.length > 0)
			{
				String platform = "";

				byte[] decoded = DataCodec.decode(blob);
				int size = decoded.length;
				// UUID.fromString throws on a malformed device id, and the catch then ends the
				// call.
				UUID currentGuid = UUID.fromString(GamePrefs.deviceId);

				ByteBuffer byteBuffer = ByteBuffer.wrap(decoded);

				short headerSize = byteBuffer.getShort();
				byteBuffer.getShort();

				int stateSize = byteBuffer.getInt();
				long timeStamp = byteBuffer.getLong();
				UUID guid = null;
				// A non-zero payload size means the newer layout, whose header is taken as 64
				// bytes whatever value is stored. Example: a 100-byte payload must arrive as 164
				// decoded bytes; otherwise nothing further is done.
				if (stateSize != 0)
				{
					headerSize = 64;
				}

				boolean ok = true;
				if (stateSize != 0)
				{
					if (size != headerSize + stateSize)
					{
						// Invalid Header Caught!!
						ok = false;
					}
				}
				if (ok)
				{
					// The UUID is present only when the header is longer than 48 bytes. Otherwise
					// guid stays null, and the data counts as not from this device.
					if (headerSize > 48)
					{
						long mostSig = byteBuffer.getLong();
						long leastSig = byteBuffer.getLong();
						guid = new UUID(mostSig, leastSig);
					}

					byte[] platformBytes = new byte[32];
					byteBuffer.get(platformBytes, 0, 32);
					// trim also removes the zero bytes used as padding, since they sort below a
					// space.
					platform = new String(platformBytes, "US-ASCII").trim();

					if (GamePrefs.debugMode && slot != 3)
					{
						String msg = "Loaded " + blob.length + " bytes from the cloud ";
						String what = " [" + slot + "]";
						showMessage(msg + what);
					}

					// Data of 48 bytes or less is not passed to iXOnline. isMine is 1 only when
					// the stored UUID equals this device's id.
					if (decoded.length > 48)
					{
						int isMine = (guid != null && (guid.compareTo(currentGuid) == 0)) ? 1 : 0;
						iXOnline.onCloudDataLoaded(slot, decoded, headerSize, isMine);
					}

					// The notice is shown only for data written by another device.
					if (guid != null && (guid.compareTo(currentGuid) != 0))
					{
						// The platform name plus the time stamp identify one save, so each save is
						// announced once per slot.
						String noticeKey = platform + timeStamp;

						String key = "GPGSCSDID" + slot;
						SharedPreferences prefs = GamePrefs.prefs;
						String lastNoticeKey = "";
						if (prefs != null)
							lastNoticeKey = prefs.getString(key, "");
						long now = System.currentTimeMillis();
						// && binds tighter than ||, so debug mode always shows the notice.
						// Otherwise the save must be new and the last notice more than 60000 ms
						// old.
						if (((noticeKey != null) && !noticeKey.equals(lastNoticeKey)) && ((now - lastToastTime) > 60000) ||
								GamePrefs.debugMode)
						{
							GamePrefs.setString("GPGSCSDID" + slot, noticeKey);

							String text =
									"Game State Loaded From Cloud (" + platform + " - " + DateUtils
											.formatDateTime(activity, timeStamp, DateUtils.FORMAT_24HOUR |
													DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR |
													DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME) + ")";

							Toast t = Toast.makeText(activity, text, Toast.LENGTH_LONG);
							// getView can return null for text toasts on newer Android versions,
							// and centering is then skipped.
							TextView v = t.getView() == null ? null : (TextView) t.getView().findViewById(android.R.id.message);

							if (v != null)
								v.setGravity(Gravity.CENTER);

							t.show();
							lastToastTime = System.currentTimeMillis();
							// Achievements are reloaded with forceReload after another device's
							// save has been loaded.
							if (hasSignedInAccount())
								achievementsClient().load(true)
										.addOnCompleteListener(loadCompleteListener);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Builds a score from completionPercent p in four capped parts: min(p,5000)*6 + min(p,2500)*8
	 * + min(p,1000)*10 + p*6. Example: p = 3000 gives 18000 + 20000 + 10000 + 18000 = 66000.
	 * peakScore only rises, so a lower result is dropped.
	 */
	public static void updatePeakScore()
	{
		int score = 0;

		int totalBonus = 0;

		int capped = completionPercent;
		if (capped > 5000)
			capped = 5000;
		totalBonus += capped * 2 * 3;

		capped = completionPercent;
		if (capped > 2500)
			capped = 2500;
		totalBonus += capped * 4 * 2;

		capped = completionPercent;
		if (capped > 1000)
			capped = 1000;
		totalBonus += capped * 10 * 1;

		capped = completionPercent;

		totalBonus += capped * 6;

		score += totalBonus;

		if (score > peakScore)
			peakScore = score;
	}

	/**
	 * Reveals an achievement given its name or id. If the loaded buffer shows it hidden, a check
	 * runs 5500 ms later and announces it if the buffer still reports it hidden. reveal is sent in
	 * either case. new Handler() binds to the calling thread's Looper, so on a thread without one
	 * only the announcement is skipped, through the catch.
	 */
	public static void revealAchievement(final String s)
	{
		try
		{
			final Achievement a = findAchievement(s);
			if (a != null && a.getState() == Achievement.STATE_HIDDEN)
			{
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Achievement a = findAchievement(s);
							if (a.getState() == Achievement.STATE_HIDDEN)
								showMessage("Well done! New Achievement Revealed - " + a.getName() + " (" +
										a.getDescription() + ")");
						}
						catch (Exception e)
						{
						}
					}
				};
				new Handler().postDelayed(r, 5500);
			}
		}
		catch (Exception e)
		{
		}

		try
		{
			achievementsClient().reveal(s);
		}
		catch (Exception e)
		{
		}
	}


	/**
	 * Queues a local save on a background thread. Then, once signed in and with cloudDataLoaded
	 * set, it writes the daily record to slot 3 without committing; saveOnExit commits it.
	 * Checking cloudDataLoaded keeps slot 3 from being written before its cloud copy has been
	 * read.
	 */
	public static void saveGameState()
	{
		try
		{
			iXActivity.runOnBackgroundThread(new BackgroundSaveTask());

			if (hasSignedInAccount() && cloudDataLoaded)
			{
				// Big-endian record layout: version 2, flags, dayCount, consecutiveDays,
				// dayStartTime, lastSavedTime, lastSyncTime, dataVersion, playedSeconds, a zero
				// int, cloudTagFlag, cloudTagExpiry, 8 tag bytes and three zero ints, 80 bytes in
				// all. parseCloudData reads it in the same order, so the two must change together.
				byte[] arr = new byte[1024];
				ByteBuffer byteBuffer = ByteBuffer.allocate(arr.length);
				short stateVersion = 2;
				short flags = 0;

				byteBuffer.putShort(stateVersion);
				byteBuffer.putShort(flags);
				byteBuffer.putInt(dayCount);
				byteBuffer.putInt(consecutiveDays);
				byteBuffer.putLong(dayStartTime);
				byteBuffer.putLong(lastSavedTime);
				byteBuffer.putLong(lastSyncTime);
				byteBuffer.putInt(dataVersion);
				byteBuffer.putInt(playedSeconds);
				byteBuffer.putInt(0);
				byteBuffer.putInt(cloudTagFlag);
				byteBuffer.putLong(cloudTagExpiry);
				if (cloudTag == null)
				{
					// A missing tag is stored as 8 zero bytes, which parseCloudData trims to an
					// empty string.
					for (int b = 0; b < 8; b++)
					{
						byteBuffer.put((byte)0);
					}
				}
				else
				{
					byte[] tagBytes = cloudTag.getBytes();
					int actualLength = tagBytes.length;
					// Shorter tags are padded with zeros to 8 bytes, which keeps the later fields
					// at fixed offsets.
					if (actualLength < 8)
					{
						byteBuffer.put(tagBytes, 0, actualLength);
						for (int b = 0; b < 8 - actualLength; b++)
						{
							byteBuffer.put((byte)0);
						}
					}
					else
					{
						byteBuffer.put(tagBytes, 0, actualLength);
					}
				}


				byteBuffer.putInt(0);
				byteBuffer.putInt(0);
				byteBuffer.putInt(0);

				byteBuffer.limit(80);

				writeCloudSnapshot((false), 3, DataCodec.encode(byteBuffer.array()));
			}


		}
		catch (Exception e)
		{
		}

		// peakScore is refreshed even when the cloud write is skipped or fails.
		updatePeakScore();
	}

	public static void awardAchievement(int award, String id)
	{
		// The sign-in prompt is offered only when not signed in, with no prompt already up,
		// sign-in not rejected, getUIHint() not 2 and an award of at least 100.
		// PermissionAcceptTask is given the id and award. The method then returns, so this award
		// is not sent now.
		if (!hasSignedInAccount() && !askingPermission && !permissionRejected &&
				(iXActivity.getUIHint() != 2) && (award >= 100))
		{
			askingPermission = true;
			showingPermissionPrompt = true;
			iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
			PermissionAcceptTask acceptTask = new PermissionAcceptTask(id, award);
			PermissionRejectTask rejectTask = new PermissionRejectTask();
			activity.runOnUiThread(new PermissionDialogTask(
					"Congratulations - you've been awarded an achievement!\n\n" +
							"Sign in to Google Play Games to share your achievements with your friends and use " +
							"cloud save to keep your progress safe across all your devices.\n\n" +
							"The game will not share any information without your permission. You maintain full " +
							"control over what you do or don't share with your friends, and you can sign out at " +
							"any time.", acceptTask, rejectTask));
			return;
		}


		// Otherwise AwardTask sends the award on a background thread, but only while online and
		// signed in, and only for a non-zero award.
		if (isOnline())
		{
			if (award == 0)
				return;

			if (hasSignedInAccount())
				iXActivity.runOnBackgroundThread(new AwardTask(id, award));
		}
	}


	/**
	 * Accepts a name or an id, maps it to the id through resolveAchievementId, and scans the
	 * loaded buffer in order. It returns null for null input, an unknown name, a missing or closed
	 * buffer, or an id that is not in the buffer.
	 */
	public static Achievement findAchievement(String name)
	{
		if (name == null)
			return null;

		if (achievementBuffer != null && !achievementBuffer.isClosed())
		{
			String idStr = resolveAchievementId(name);
			if (idStr != null)
			{
				for (int i = 0; i < achievementBuffer.getCount(); i++)
				{
					Achievement a = achievementBuffer.get(i);
					if (idStr.equals(a.getAchievementId()))
					{
						return a;
					}
				}
			}
		}

		return null;
	}

	/**
	 * UI hints 1 and 4 show the message now on the UI thread; any other hint appends it to
	 * MessageLog.messages. Nothing happens while iXActivity.m_Activity is null.
	 */
	public static void showMessage(String msg)
	{
		try
		{
			if (iXActivity.m_Activity != null)
			{
				int hint = iXActivity.getUIHint();
				if (hint == 1 || hint == 4)
				{
					if (iXActivity.m_Activity != null)
					{
						iXActivity.m_Activity.runOnUiThread(new ShowMessageTask(msg));
					}
				}
				else
				{
					MessageLog.messages.add(msg);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Accepts an event name or id at matching indexes of eventNames and eventIds, and increments
	 * the Games event when one is found. reportEvent runs whether or not one was found.
	 */
	public static void incrementEvent(String eventName, int change)
	{
		String id = null;

		int eventIndex = -1;

		for (int i = 0; i < eventNames.length; i++)
		{
			if (eventName.equals(eventNames[i]) || eventName.equals(eventIds[i]))
			{
				eventIndex = i;
				break;
			}
		}

		if (eventIndex >= 0 && eventIndex < eventIds.length)
			id = eventIds[eventIndex];

		if (id != null)
		{
			EventsClient client = Games.getEventsClient(activity, account);
			if (client != null)
			{
				client.increment(id, change);
			}
		}

		reportEvent(change, eventName, false);
	}


	/**
	 * Each getter builds its client from the activity and account fields as they are at call time.
	 */
	public static AchievementsClient achievementsClient()
	{
		return Games.getAchievementsClient(activity, account);
	}

	public static LeaderboardsClient leaderboardsClient()
	{
		return Games.getLeaderboardsClient(activity, account);
	}

	public static SnapshotsClient snapshotsClient()
	{
		return Games.getSnapshotsClient(activity, account);
	}

	/**
	 * Stricter than hasSignedInAccount: it is also false while disabled or after sign-in was
	 * rejected.
	 */
	public static boolean isOnline()
	{
		if (!enabled)
			return false;

		if (permissionRejected)
		{
			return false;
		}

		return (signInClient != null) && (GoogleSignIn.getLastSignedInAccount(activity) != null);
	}

	/**
	 * Creates the sign-in client once, with the Games snapshots scope, then tries a silent
	 * sign-in. Nothing happens while disabled or rejected.
	 */
	public static void startSignIn()
	{
		if (!enabled || permissionRejected)
			return;

		if (signInClient == null)
		{
			GoogleSignInOptions options = new GoogleSignInOptions.Builder(
					GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
					.build();
			signInClient = GoogleSignIn.getClient(activity, options);
		}

		trySilentSignIn();
		signingIn = false;
	}

	/**
	 * Maps a name or an id to its id by index; an id maps to itself. Example: achievementNames[1]
	 * gives achievementIds[1]. It returns null when neither array holds the string, and a null
	 * name throws NullPointerException.
	 */
	public static String resolveAchievementId(String name)
	{
		int i = -1;
		for (int idx = 0; idx < achievementNames.length; idx++)
		{
			if (name.equals(achievementNames[idx]) ||
					name.equals(achievementIds[idx]))
			{
				i = idx;
				break;
			}
		}
		String s = null;
		if (i >= 0 && i < achievementIds.length)
			s = achievementIds[i];

		return s;
	}

	/**
	 * Works out the start of the day after time by zeroing the clock fields and adding one day.
	 */
	public static void scheduleNextDay(long time)
	{
		Calendar dayCal = Calendar.getInstance();
		dayCal.setTimeInMillis(time);
		dayCal.set(Calendar.HOUR_OF_DAY, 0);
		dayCal.set(Calendar.MINUTE, 0);
		dayCal.set(Calendar.SECOND, 0);
		dayCal.set(Calendar.MILLISECOND, 0);
		dayCal.add(Calendar.DAY_OF_MONTH, 1);
		dayCal.getTimeInMillis();
	}

	/**
	 * Starts an achievement load, which ends in processAchievements. A critical request loads at
	 * once, but only when signed in. Otherwise the load is posted 1000 ms later and checks sign-in
	 * again then. cloudLoading blocks overlapping requests until loadCompleteListener or the
	 * delayed task clears it.
	 */
	public static void requestCloudLoad(boolean critical)
	{
		if (cloudLoading)
		{
			return;
		}
		if (critical)
		{
			if (hasSignedInAccount())
			{
				cloudLoading = true;
				achievementsClient().load(false).addOnCompleteListener(loadCompleteListener);
			}
		}
		else if (!cloudLoading)
		{
			// load after a short delay
			final Runnable runLater = new Runnable()
			{
				@Override
				public void run()
				{
					if (hasSignedInAccount())
					{
						achievementsClient().load(false).addOnCompleteListener(loadCompleteListener);
					}
					else
						cloudLoading = false;
				}
			};
			// The flag is set after posting, so if new Handler() throws on a thread without a
			// Looper, cloudLoading stays false.
			new Handler().postDelayed(runLater, 1000);

			cloudLoading = true;
		}
	}

	/**
	 * Shows the screen at once when signed in, when a prompt is already open, or for screens 0, 1,
	 * 7 and 200, and returns showScreen's result. For any other screen it first opens a sign-in
	 * permission dialog and returns 1 without waiting. Accept clears the rejection and shows the
	 * screen, Reject stores the rejection, and both clear the prompt flags.
	 */
	public static int showScreenOrAsk(int screen, int arg)
	{

		try
		{
			int DEBUG = 0;
			if (DEBUG != 0 && askingPermission)
				Log.i("iX", "iXOnlineGPGS Show - already in ask permission");

			if (hasSignedInAccount() || askingPermission ||
					(screen == 0) ||
					(screen == 1) ||
					(screen == 7) ||
					(screen == 200))
			{
				return showScreen(screen, arg);
			}
			else
			{
				if (DEBUG != 0 && askingPermission)
					Log.i("iX", "Asking Permission");

				askingPermission = true;
				showingPermissionPrompt = true;
				iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
			}

			Runnable acceptTask = new Runnable()
			{
				@Override
				public void run()
				{
					iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
					setOnlineRejected(false);
					showScreen(screen, arg);
					showingPermissionPrompt = false;
					askingPermission = false;
				}
			};

			Runnable rejectTask = new Runnable()
			{
				@Override
				public void run()
				{
					iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
					setOnlineRejected(true);
					showingPermissionPrompt = false;
					askingPermission = false;
				}
			};

			activity.runOnUiThread(new PermissionDialogTask(
					"Sign in to Google Play Games to track your achievements and share your scores with your " +
							"friends and use cloud save to keep your progress safe across all your devices.",
					acceptTask, rejectTask));

		}
		catch (Exception e)
		{
		}

		return 1;
	}

	public static void setOnlineRejected(boolean state)
	{
		permissionRejected = state;
		GamePrefs.setBoolean("OnlineRejected", state);
	}

	/**
	 * Returns 0 when a sign-in screen is needed while disabled or after sign-in was rejected, or
	 * when sign-in has to be launched first. Screen 999 only tests for this and shows nothing.
	 */
	public static int showScreen(int screen, int arg)
	{
		int DEBUG = 0;

		if (DEBUG != 0 && askingPermission)
			Log.i("iX", "DoShow screen=" + screen + " param=" + arg);

		// Screens 0, 1, 7 and 200 skip the sign-in checks; every other screen needs an enabled,
		// non-rejected, signed-in state.
		boolean cloudScreens = !((screen == 1) ||
				(screen == 0) || (screen == 7) ||
				(screen == 200));

		if (cloudScreens)
		{
			if ((!enabled || permissionRejected) && !(screen == 999))
			{
				return 0;
			}

			// When not signed in, the sign-in intent is started on the UI thread.
			if (!hasSignedInAccount())
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						launchSignIn();
					}
				});
				return 0;
			}
		}

		if (screen == 999)
			return 1;

		// Set for every screen that gets this far, including ones with no branch below, such as 7
		// or 200.
		screenShown = true;
		try
		{
			if (screen == 0 || screen == 1)
			{
				activity.runOnUiThread(new ShowGamesUiTask());
			}
			else if (screen == 9)
			{
				// saved games info
				showSavedGamesInfo();
			}
			else if (screen == 3)
			{

				// Achievements list
				achievementsClient().getAchievementsIntent().addOnSuccessListener(intentLauncher);
			}
			else if (screen == 2)
			{
				// Example: arg 7 is past the last index, 6, so all leaderboards open.
				if (arg < 0 || arg >= leaderboardIds.length)
				{
					// all leaderboards
					leaderboardsClient().getAllLeaderboardsIntent()
							.addOnSuccessListener(intentLauncher);
				}
				else
				{
					// specific leaderboard
					leaderboardsClient().getLeaderboardIntent(leaderboardIds[arg])
							.addOnSuccessListener(intentLauncher);
				}
			}
			else if (screen == 1000)
			{
				// video capture overlay
				if (captureSupported)
				{
					// Uses the last signed-in account from Google Sign-In rather than the account
					// field.
					Games.getVideosClient(activity,
							GoogleSignIn.getLastSignedInAccount(activity)).getCaptureOverlayIntent()
							.addOnSuccessListener(new OnSuccessListener()
							{
								@Override
								public void onSuccess(Object o)
								{
									try
									{
										Intent intent = (Intent)o;
										activity.startActivityForResult(intent, 9002);
									}
									catch (Exception e)
									{
									}
								}
							});
				}
			}

		}
		catch (Exception e)
		{
		}

		return 1;
	}

	/**
	 * Shows a dialog with a single Ok button and sets its window full screen before showing it.
	 * The title and message go through tX.T, but the button text does not.
	 */
	public static void showSavedGamesInfo()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(tX.T("About Saved Games"));
		builder.setMessage(tX.T("Saved Games automatically keeps your progress safe across all your " +
				"supported devices.\n\nYou will need an active network connection and may need to wait a few " +
				"minutes for the data to be synchronised.\n\nIf there is a conflict, you'll be asked which " +
				"data set you would like to keep."));
		builder.setIcon(R.drawable.games_savedgames_green);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
			}
		});
		Dialog dialog = builder.create();

		Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.show();
	}


	/**
	 * Checks whether a new calendar day has begun since dayStartTime and, if so, schedules the day
	 * bookkeeping 285000 ms later. Unforced calls run only once per process, through dayCheckDone.
	 * Forced calls, as from loadLocalState, always run, but their delayed task gives way if cloud
	 * data has loaded in the meantime.
	 */
	public static void checkDailyStreak(boolean forced)
	{
		if (!forced)
		{
			if (dayCheckDone)
				return;

			dayCheckDone = true;
		}

		long now = System.currentTimeMillis();

		// Counts whole local days from the midnight of dayStartTime to today's midnight, stopping
		// at 3. Example: a start yesterday at 23:00 with now at 01:00 gives 1. The same day gives
		// 0, and a start in the future leaves 0.
		int daysElapsed = 0;
		if (dayStartTime <= now)
		{
			Calendar prevDay = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			today.setTimeInMillis(now);
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);

			prevDay.setTimeInMillis(dayStartTime);
			prevDay.set(Calendar.HOUR_OF_DAY, 0);
			prevDay.set(Calendar.MINUTE, 0);
			prevDay.set(Calendar.SECOND, 0);
			prevDay.set(Calendar.MILLISECOND, 0);

			int MAX_DAYS = 3;

			while (prevDay.before(today))
			{
				daysElapsed++;
				if (daysElapsed >= MAX_DAYS)
					break;
				prevDay.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		boolean newDay = false;
		// A zero dayStartTime always counts as a new day. Otherwise the date, month or year must
		// be later. Example: 31 January to 1 February fails the date test but passes on the month
		// within the same year.
		if (dayStartTime == 0 && now > 0)
			newDay = true;
		else if (dayStartTime <= now)
		{
			Calendar earlier = Calendar.getInstance();
			Calendar later = Calendar.getInstance();
			earlier.setTimeInMillis(dayStartTime);
			later.setTimeInMillis(now);
			if (later.get(Calendar.DATE) > earlier.get(Calendar.DATE) &&
					(later.get(Calendar.MONTH) >= earlier.get(Calendar.MONTH)) &&
					(later.get(Calendar.YEAR) >= earlier.get(Calendar.YEAR)) ||
					(later.get(Calendar.MONTH) > earlier.get(Calendar.MONTH) &&
							(later.get(Calendar.YEAR) >= earlier.get(Calendar.YEAR))) ||
					(later.get(Calendar.YEAR) > earlier.get(Calendar.YEAR)))
				newDay = true;
		}

		if (!newDay)
		{
			scheduleNextDay(now);
		}
		else
		{
			// dataVersion restarts at 0 as soon as a new day is seen, before the delayed task
			// runs.
			dataVersion = 0;

			final int days = daysElapsed;

			final Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					if (forced)
					{
						if (cloudDataLoaded)
							return;
					}



					// The new day starts at GamePrefs.currentTime() when the task runs, not at the
					// time of the check.
					dayStartTime = GamePrefs.currentTime();
					dayCount++;

					// daysCounted limits the Days event to one increment per process, and it is
					// sent only if Days is among achievementNames.
					if (!daysCounted)
					{
						daysCounted = true;
						boolean added = false;
						String target = "Days";

						for (int i = 0; i < achievementNames.length; i++)
						{
							if (target.equals(achievementNames[i]))
							{
								added = true;
								break;
							}
						}
						if (added)
							incrementEvent("Days", 1);

					}

					// Exactly one elapsed day extends the streak and reports it as CDays when that
					// name is listed. Two or more days reset the streak, and 0 leaves it as it is.
					if (days > 0 && days < 2)
					{
						consecutiveDays++;

						boolean found = false;
						String what = "CDays";

						for (int i = 0; i < achievementNames.length; i++)
						{
							if (what.equals(achievementNames[i]))
							{
								found = true;
								break;
							}
						}
						if (found)
							reportEvent(consecutiveDays, "CDays", true);
					}
					else if (days >= 2)
					{
						consecutiveDays = 0;
					}

					// The save writes the new counters to slot 3 when cloud data has been loaded.
					saveGameState();
				}
			};

			// The Handler binds to the calling thread's Looper, so the task runs on that thread.
			new Handler().postDelayed(r, 285000L);
		}
	}

	/**
	 * Reads the slot-3 record in the order saveGameState writes it. Version 1 records stop after
	 * lastSyncTime, and version 2 adds the counters and the tag. Parse errors are swallowed, but
	 * cloudDataLoaded is still set and the daily check still runs, so writes to slot 3 are allowed
	 * either way.
	 */
	public static void parseCloudData(byte[] blob)
	{
		try
		{
			ByteBuffer byteBuffer = ByteBuffer.wrap(DataCodec.decode(blob));
			short stateVersion = byteBuffer.getShort();

			byteBuffer.getShort();

			dayCount = byteBuffer.getInt();
			consecutiveDays = byteBuffer.getInt();

			dayStartTime = byteBuffer.getLong();
			// Applied straight after reading dayStartTime, before the remaining fields are read.
			applyTimeOffset();

			lastSavedTime = byteBuffer.getLong();
			lastSyncTime = byteBuffer.getLong();

			if (stateVersion >= 2)
			{
				dataVersion = byteBuffer.getInt();
				playedSeconds = byteBuffer.getInt();
				byteBuffer.getInt();
				cloudTagFlag = byteBuffer.getInt();
				cloudTagExpiry = byteBuffer.getLong();
				byte[] tagBytes = new byte[8];
				byteBuffer.get(tagBytes, 0, 8);
				String decodedTag = null;
				try
				{
					// The zero padding written by saveGameState is trimmed away here.
					decodedTag = new String(tagBytes, "US-ASCII").trim();
				}
				catch (Exception e)
				{
				}
				cloudTag = decodedTag;
				long nowMillis = System.currentTimeMillis();
				// An expiry of 0 means no expiry. Once the current time reaches a set expiry, the
				// tag, expiry and flag are all cleared.
				if (nowMillis >= cloudTagExpiry && cloudTagExpiry != 0)
				{
					cloudTag = null;
					cloudTagExpiry = 0;
					cloudTagFlag = 0;
				}
				byteBuffer.getInt();
				byteBuffer.getInt();
				byteBuffer.getInt();
			}

		}
		catch (Exception e)
		{
		}

		cloudDataLoaded = true;
		checkDailyStreak(false);
	}

	/**
	 * True once signInClient exists and Google Sign-In has a last account. Unlike isOnline, it
	 * ignores enabled and permissionRejected.
	 */
	public static boolean hasSignedInAccount()
	{
		return (signInClient != null) && (GoogleSignIn.getLastSignedInAccount(activity) != null);
	}

	/**
	 * Records the slot in requestedSlots even when it cannot be opened, then opens the snapshot
	 * named sk plus the slot number, creating it if missing. The result arrives in
	 * SnapshotLoadListener. Returns 1 when the open was started, and 0 when not signed in or on an
	 * exception.
	 */
	public static int openSnapshot(int slot)
	{
		try
		{
			requestedSlots.put(slot, Boolean.TRUE);
			if (hasSignedInAccount())
			{
				if (GamePrefs.debugMode)
				{
					if (slot != 3)
					{
						String msg = "Requesting data from the cloud ";
						String what = " [" + slot + "]";
						showMessage(msg + what);
					}
				}

				OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> snapshotLoadListener =
						new SnapshotLoadListener(slot);
				snapshotsClient().open("sk" + slot, true).addOnCompleteListener(snapshotLoadListener);
				return 1;
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * With nothing written, an open slot is discarded and removed at once. Otherwise it is
	 * committed with the current date and slot number as its description and the played time in
	 * ms. The slot leaves openSnapshots only after a successful commit, so after a failed commit
	 * it stays registered.
	 */
	public static void commitSnapshot(int slot)
	{
		try
		{
			Snapshot snapshot = (Snapshot)openSnapshots.get(slot);
			if (snapshot != null)
			{
				Integer writtenSize = (Integer)snapshotSizes.get(slot);
				if (writtenSize == null || writtenSize <= 0)
				{
					// never written to - no save required
					snapshotsClient().discardAndClose(snapshot);
					openSnapshots.remove(slot);
				}
				else
				{
					long now = System.currentTimeMillis();
					String description = DateUtils
							.formatDateTime(PlayGamesManager.activity, now, DateUtils.FORMAT_24HOUR |
									DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR |
									DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME) + " (" + slot + ")";

					SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
							.setDescription(description)
							.setPlayedTimeMillis(playedSeconds * 1000L).build();

					OnCompleteListener<SnapshotMetadata> onCompleteListener =
							new OnCompleteListener<SnapshotMetadata>()
							{
								@Override
								public void onComplete(Task<SnapshotMetadata> task)
								{
									if (task.isSuccessful())
									{
										openSnapshots.remove(slot);
										snapshotSizes.put(slot, 0);
									}
								}
							};

					snapshotsClient().commitAndClose(snapshot, metadataChange)
							.addOnCompleteListener(onCompleteListener);

				}
			}
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Adds the time since sessionStart to sessionMillis and ends the session by zeroing
	 * sessionStart, so a second call adds nothing. A session longer than 43200000 ms (12 hours)
	 * adds nothing at all.
	 */
	public static void accumulatePlayTime()
	{
		long now = System.currentTimeMillis();
		long sessionDuration = 0;
		if (sessionStart > 0)
		{
			sessionDuration = now - sessionStart;
			if (sessionDuration > 43200000L)
				sessionDuration = 0;
			sessionMillis += sessionDuration;
			sessionStart = 0;
		}
	}


	/**
	 * pendingSave is cleared first, so repeated calls do nothing. The loop leaves slot 3 open, so
	 * saveGameState can still write it before it is committed last.
	 */
	public static void saveOnExit()
	{
		try
		{
			if (!pendingSave)
				return;

			pendingSave = false;

			accumulatePlayTime();
			// Only whole seconds are added: 2500 ms adds 2, and the spare 500 ms are lost when
			// sessionMillis is reset.
			playedSeconds += sessionMillis / 1000;
			sessionMillis = 0;

			for (Map.Entry openEntry : (Set<Map.Entry>)requestedSlots.entrySet())
			{
				// requestedSlots can list slots that never opened, and commitSnapshot ignores
				// those.
				if ((Integer)openEntry.getKey() != 3)
					commitSnapshot((Integer)openEntry.getKey());
			}

			saveGameState();

			commitSnapshot(3);

			// Once the buffer is closed, findAchievement returns null until the next load.
			if (achievementBuffer != null)
			{
				achievementBuffer.close();
				achievementBuffer = null;
			}

		}
		catch (Exception e)
		{
		}
	}


	/**
	 * Makes unforced checkDailyStreak calls run only once.
	 */
	public static boolean dayCheckDone = false;
	public static boolean daysCounted = false;

	public static long lastSavedTime;
	/**
	 * Time of the last cloud-load notice, used to keep notices 60000 ms apart.
	 */
	public static long lastToastTime = 0;
	/**
	 * Set once slot 3 has been read or found empty; saveGameState writes slot 3 only after that.
	 */
	public static boolean cloudDataLoaded;
	public static long lastSyncTime;

	/**
	 * Shifts dayStartTime by timeOffsetSeconds; for example, an offset of 3600 moves it 3600000 ms
	 * later. A result below minTime becomes minTime plus the offset. With checkAutoTime set and
	 * device auto time off, a day start earlier than GamePrefs.currentTime() is moved up to that
	 * time.
	 */
	public static void applyTimeOffset()
	{
		if (timeOffsetSeconds == 0)
			return;
		dayStartTime += timeOffsetSeconds * 1000;
		if (dayStartTime < minTime)
			dayStartTime = timeOffsetSeconds * 1000 + minTime;

		if (checkAutoTime)
		{

			int n = Integer.parseInt(Settings.Global.getString(
					iXActivity.m_Activity.getContentResolver(), Settings.Global.AUTO_TIME));

			boolean autoOn = (n != 0);

			if (!autoOn && dayStartTime < GamePrefs.currentTime())
			{
				dayStartTime = GamePrefs.currentTime();
			}
		}
	}

	/**
	 * Restores the day counters from preferences when the stored day start lies in the past, then
	 * runs a forced daily check and saves. Otherwise, including for a zero or future start, it
	 * starts fresh with day 1, no streak, no play time and a day starting now, and saves that.
	 */
	public static void loadLocalState()
	{
		dayStartTime = GamePrefs.getLong("OUGPGSLPT");

		applyTimeOffset();


		long t = System.currentTimeMillis();

		if (dayStartTime > 0 && dayStartTime < t)
		{
			dataVersion = GamePrefs.getInt("OUGPGSDVC");
			dayCount = GamePrefs.getInt("OUGPGSTD");
			playedSeconds = GamePrefs.getInt("OUGPGST");
			consecutiveDays = GamePrefs.getInt("OUGPGSCD");

			checkDailyStreak(true);

			saveGameState();
		}
		else
		{
			playedSeconds = 0;
			dataVersion = 0;
			consecutiveDays = 0;
			dayCount = 1;
			dayStartTime = GamePrefs.currentTime();
			saveGameState();
			scheduleNextDay(t);
		}

	}


	/**
	 * Starts the interactive sign-in with request code 9008. Nothing happens before startSignIn
	 * has created signInClient.
	 */
	public static void launchSignIn()
	{
		try
		{
			if (signInClient != null)
			{

				showingPermissionPrompt = true;
				Intent intent = signInClient.getSignInIntent();
				activity.startActivityForResult(intent, 9008);
			}
		}
		catch (Exception e)
		{
		}
	}


	/**
	 * Queues an EventReportTask on a background thread only when online and signed in and change
	 * is non-zero; forUPS is passed through to it.
	 */
	public static void reportEvent(int change, String eventName, boolean forUPS)
	{
		if (isOnline())
		{
			if (change == 0)
				return;

			if (hasSignedInAccount())
				iXActivity.runOnBackgroundThread(new EventReportTask(eventName, change, forUPS));
		}

	}

	/**
	 * Prefixes payload with the 64-byte header that onCloudDataLoaded checks: header size 64,
	 * version 1, payload size, GamePrefs.currentTime(), this device's UUID and Build.MODEL in 32
	 * bytes. Example: a 100-byte payload yields 164 bytes. Only the first size bytes of payload
	 * are copied, so payload must hold at least that many.
	 */
	public static byte[] buildCloudPayload(int size, byte[] payload)
	{
		String model = Build.MODEL;

		long now = GamePrefs.currentTime();
		UUID currentGuid = UUID.fromString(GamePrefs.deviceId);

		int headerBytes = 16 + 16 + 32;

		byte[] buf = new byte[headerBytes + size];
		ByteBuffer byteBuffer = ByteBuffer.allocate(buf.length);
		short headerSize = 64;
		short version = 1;

		byteBuffer.putShort(headerSize);
		byteBuffer.putShort(version);
		byteBuffer.putInt(size);
		byteBuffer.putLong(now);
		byteBuffer.putLong(currentGuid.getMostSignificantBits());
		byteBuffer.putLong(currentGuid.getLeastSignificantBits());

		// Model names shorter than 32 bytes are padded with zeros and longer ones are cut at 32,
		// which keeps the payload at offset 64.
		byte[] bytes = model.getBytes();
		int len = bytes.length;
		if (len < 32)
		{
			byteBuffer.put(bytes, 0, len);
			for (int i = 0; i < 32 - len; i++)
			{
				byteBuffer.put((byte)0);
			}
		}
		else
		{
			byteBuffer.put(bytes, 0, 32);
		}
		byteBuffer.put(payload, 0, size);
		payload = byteBuffer.array();
		return payload;
	}

	/**
	 * Walks chainedSteps in pairs. When the entry at i is unlocked and the entry at i+1 is a
	 * loaded achievement, the follower is revealed if hidden, and its steps are raised until steps
	 * times weight reach the leader's. Example: an incremental leader at 2 steps with weight 100
	 * and a follower with weight 50 at 0 steps give setSteps(follower, 2 * 100 / 50 = 4). A
	 * standard leader counts as one step.
	 */
	public static void syncChainedAchievements()
	{
		// Needs a loaded, open buffer, since every lookup goes through findAchievement.
		if (achievementBuffer == null || achievementBuffer.isClosed())
			return;
		for (int i = 0; i < chainedSteps.length; i++)
		{
			String prevLabel = chainedSteps[i];
			if (prevLabel == null)
			{
				continue;
			}
			Achievement prev = findAchievement(prevLabel);
			if (prev == null || prev.getState() != Achievement.STATE_UNLOCKED)
				continue;

			int nextIndex;
			nextIndex = i + 1;
			if (nextIndex >= chainedSteps.length)
				continue;
			String nextLabel = chainedSteps[nextIndex];
			if (nextLabel == null)
			{
				continue;
			}

			Achievement next = findAchievement(nextLabel);
			if (next == null)
			{
				continue;
			}
			if (next.getState() == Achievement.STATE_HIDDEN)
			{
				revealAchievement(chainedSteps[nextIndex]);
			}

			int prevSteps = getStepsFor(prev.getAchievementId());
			int nextSteps = getStepsFor(next.getAchievementId());

			try
			{

				if (prev.getType() == Achievement.TYPE_INCREMENTAL &&
						next.getType() == Achievement.TYPE_INCREMENTAL &&
						(next.getCurrentSteps() * nextSteps) < (prev.getCurrentSteps() * prevSteps))
				{
					achievementsClient()
							.setSteps(next.getAchievementId(), prev.getCurrentSteps() * prevSteps / nextSteps);
				}
				else if (prev.getType() != Achievement.TYPE_INCREMENTAL &&
						next.getType() == Achievement.TYPE_INCREMENTAL &&
						(next.getCurrentSteps() * nextSteps) < (1 * prevSteps))
				{
					achievementsClient()
							.setSteps(next.getAchievementId(), 1 * prevSteps / nextSteps);
				}
			}
			catch (Exception e)
			{
			}

		}
	}

	/**
	 * Returns the weight from chainedStepCounts at the index where the id appears in chainedSteps.
	 * Ids that are not listed, and weights below 1, give 1. Example: the id at index 2 gives 50.
	 */
	public static int getStepsFor(String s)
	{
		int steps = 1;
		for (int idx = 0; idx < chainedSteps.length; idx++)
		{
			String label = chainedSteps[idx];
			if (label != null)
			{
				if (s.equals(label))
				{
					steps = chainedStepCounts[idx];
					break;
				}
			}
		}
		if (steps < 1)
			steps = 1;
		return steps;
	}

	/**
	 * Writes payload into the slot's open snapshot and records its length, so that commitSnapshot
	 * will commit it; close commits at once. A slot that is not open is skipped without error, so
	 * nothing is written before SnapshotResolveTask has stored its snapshot.
	 */
	public static void writeCloudSnapshot(boolean close, int slot, byte[] payload)
	{
		if (GamePrefs.debugMode)
		{
			if (slot != 3)
			{
				String msg = "Saving " + payload.length + " bytes to the cloud ";
				if (close)
					msg = StringUtil.concat(msg, "whilst terminating ");
				showMessage(msg + " [" + slot + " ]");
			}
		}
		try
		{
			Snapshot snapshot = (Snapshot)openSnapshots.get(slot);
			if (snapshot != null)
			{
				snapshot.getSnapshotContents().writeBytes(payload);
				snapshotSizes.put(slot, payload.length);
				if (close)
					commitSnapshot(slot);
			}
		}
		catch (Exception e)
		{
		}
	}

}
