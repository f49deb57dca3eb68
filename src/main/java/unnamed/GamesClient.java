/*
 * Connects the game to Google Play Games services: sign-in, achievements, leaderboards, quests,
 * gift and wish requests, four cloud-save slots, a saved-game snapshot, shared challenge posts and
 * daily play tracking. Nearly all state is static and shared, and the single constructed object is
 * kept in instance so static entry points can reach the interface methods. The expected order is
 * the constructor (restores cached scores), then start() (reads an invite deep link, starts the
 * helper and loads daily state), then onSignInSucceeded, which requests the cloud slots, the
 * snapshot, achievements, quests and requests. The asynchronous result listeners refill the shared
 * buffers and recompute the achievement, quest and request scores. stop() folds play time, saves,
 * commits the snapshot, releases the buffers and drops the helper.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.snapshot.Snapshot;
import com.lanvavik.ix.iXActivity;
import com.lanvavik.ix.iXOnline;
import com.lanvavik.translation.tX;
import com.lanvavik.whaletrailfrenzy.R;

import java.io.FileWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the helper's sign-in callbacks, the quest completion callback and the PlatformBridge
 * calls. Most interface methods check instance and canUseGames before posting work to the UI
 * thread, and the API calls go through gameHelper.getApiClient(), so they assume startGameHelper
 * has already created the helper.
 */
public final class GamesClient implements GameHelper.GameHelperListener, GameEventListener, PlatformBridge
{

	/**
	 * Set by the constructor; static helpers such as showQuests and countAchievement do nothing
	 * while it is null.
	 */
	protected static GamesClient instance = null;

	/**
	 * Assigned from iXActivity.m_Activity in start(); UI-thread posts, dialogs and activity
	 * launches go through it, so calls made before start() would dereference null.
	 */
	protected static iXActivity activity = null;
	/**
	 * Created by startGameHelper and set back to null by the UI-thread part of stop(); isSignedIn,
	 * canUseGames and isConnectedOrConnecting all report false while it is null.
	 */
	static GameHelper gameHelper = null;
	protected static BoostManager boostManager = null;
	/**
	 * Work to run after a sign-in started from the prompt: the Sign In button stores it,
	 * onSignInSucceeded runs it once on the UI thread and clears it, and onSignInFailed discards
	 * it.
	 */
	private static Runnable pendingAction = null;
	private static int startupMode = 0;
	/**
	 * Persisted as OnlineRejected. While true, startGameHelper returns at once and canUseGames is
	 * false; setOnlineRejected(false) clears it and starts the helper.
	 */
	protected static boolean onlineRejected = false;
	/**
	 * Mirrors the persisted GPGSSignedIn flag. startGameHelper runs only if this or
	 * plusLoginPending is set, and uses it as connectOnStart, so after signOut clears it the next
	 * start does not connect by itself.
	 */
	private static boolean signedInFlag = false;
	/**
	 * Lets startGameHelper run for a player who has not signed in before; setOnlineRejected(false)
	 * sets it and startGameHelper clears it at its end.
	 */
	static boolean plusLoginPending = false;
	/**
	 * Set on a sign-in success while signedInFlag was false; onSignInSucceeded passes it as the
	 * reload flag of loadPlayerData.
	 */
	static boolean signedInChanged = false;
	/**
	 * started and starting keep start() from running its setup twice: starting covers the gap
	 * until the posted UI-thread setup finishes, and stop() only acts while started is true.
	 */
	protected static boolean started = false;
	protected static boolean starting = false;
	/**
	 * Set by onPause when it stops the play-time clock; onResume clears it and restarts the clock,
	 * so a resume without such a pause changes nothing.
	 */
	protected static boolean backgrounded = false;
	/**
	 * Set once startGameHelper gets past its guard; later calls return early until stop() clears
	 * it together with gameHelper.
	 */
	protected static boolean plusLoginInProgress = false;
	/**
	 * Set when a load or update result reports status 7. While true canUseGames returns false,
	 * which stops achievement reports, score requests and the Play Games screens that need
	 * sign-in.
	 */
	static boolean reloadRequested = false;
	/**
	 * When true, cloud results with status 3 that carry data are parsed the same way as status 0
	 * in onCloudStateLoaded.
	 */
	private static boolean cloudSyncEnabled = true;
	private static boolean permissionAsked = false;
	private static boolean screenShown = false;
	/**
	 * The result buffers here are owned by this class: each is released before being replaced by a
	 * newer result and again in stop(), and findAchievement treats a missing or closed achievement
	 * buffer as no data.
	 */
	private static AchievementList achievementBuffer = null;
	static QuestList questBuffer = null;
	private static RequestList sentGifts = null;
	private static RequestList sentWishes = null;
	private static RequestList incomingGifts = null;
	private static RequestList incomingWishes = null;
	/**
	 * Computed in onAchievementsLoaded from the loaded achievements and cached as GPGSPC;
	 * getBaseScore multiplies it by four.
	 */
	protected static int achievementPercent = 0;
	/**
	 * Reward from completed quests, capped at 40000 and cached as GPGSQB; questsCompleted holds
	 * the count it was summed from.
	 */
	static int questBonus = 0;
	static int questsCompleted = 0;
	/**
	 * Score from accepted gifts and incoming requests, capped at 20000 by recomputeRequestScore
	 * and cached as GPGSGWB.
	 */
	private static int requestScore = 0;
	/**
	 * The invite fields are filled by start() from the deep link of the launch intent.
	 * inviteReceived with inviteHandled make onAchievementsLoaded count an accepted invite once
	 * per process, and inviteHasScore lets a reply reuse the chain UUID and score.
	 */
	private static boolean inviteReceived = false;
	private static boolean inviteHandled = false;
	private static boolean inviteHasScore = false;
	private static int inviteMode = 0;
	private static int inviteScore = 0;
	private static int inviteAnsweredScore = 0;
	private static String inviteSenderId = null;
	private static String inviteSenderName = null;
	private static String inviteData1 = null;
	private static String inviteData2 = null;
	private static UUID inviteChainUuid = null;
	private static UUID inviteShareUuid = null;
	/**
	 * Times of the last counted challenge and share post; onActivityResult counts each kind at
	 * most once per calendar day by comparing with these, and both travel in the slot 3 record.
	 */
	private static long lastChallengeTime = 0;
	private static long lastShareTime = 0;
	/**
	 * Becomes true once slot 3 has been read from the cloud or found empty. saveDailyState writes
	 * slot 3 only after that, so local values do not replace a cloud record that has not been read
	 * yet, and a reward posted by the local daily check is dropped once it is true.
	 */
	private static boolean cloudLoaded = false;
	private static String playerName = "";
	private static String playerId = "";
	/**
	 * Time in milliseconds of the last daily check, stored as OUGPGSLPT and in slot 3;
	 * checkDailyReward compares it with now to detect a new day.
	 */
	private static long cloudSyncTime = 0;
	private static int dailyCounter = 0;
	private static int dayStreak = 0;
	/**
	 * Play time is kept in three parts: committed whole seconds, milliseconds gathered from
	 * finished sessions, and the start of the running session (0 while the clock is stopped).
	 * stop() folds the milliseconds into the seconds.
	 */
	protected static int playTimeSeconds = 0;
	protected static long playTimeMillis = 0;
	protected static long sessionStart = 0;
	/**
	 * Clock correction restored by the constructor only when automatic time is off; adjustSyncTime
	 * applies it to cloudSyncTime.
	 */
	private static long timeOffsetSeconds = 0;
	private static long minTimeOffset = 0;
	private static boolean useDeviceClock = false;
	/**
	 * Reset to 0 whenever checkDailyReward sees a different day and raised by incrementDailyVideo.
	 */
	private static int dailyVideoCount = 0;
	/**
	 * Running maximum of the combined score kept by raiseHighScore; it only grows within a
	 * process.
	 */
	private static int highestBound = 0;
	/**
	 * Maps a gift sender key to an expiry time in milliseconds, 24 hours after the gift was
	 * accepted. A second gift from the same sender is refused while an entry exists;
	 * recomputeRequestScore prunes expired entries and slot 3 stores the map.
	 */
	private static HashMap<String, Long> acceptedGifts = new HashMap<String, Long>();
	/**
	 * Promo value, expiry and code from setPromoCode, saved in slot 3; onCloudStateLoaded clears
	 * all three once a nonzero expiry has passed.
	 */
	private static int promoValue = 0;
	private static long promoExpiry = 0;
	private static String promoCode = null;
	/**
	 * Passed unchanged to every quest load and to the quest screen intent.
	 */
	private static final int[] questSelectors = 
	{
		2, 3, 4, 6
	};
	/**
	 * One flag per cloud slot 0 to 3, set by onCloudStateLoaded. saveState refuses a normal (flags
	 * 0) save of a slot until its flag is set.
	 */
	static boolean[] cloudSlotReceived = new boolean[4];
	/**
	 * Indexed by the leaderboard argument of reportScore, requestScores and screen 2. Entries 3
	 * and 4 repeat entries 0 and 1, so those indices read and write the same boards.
	 */
	protected static String[] leaderboardIds = 
	{ 
		"CgkI8O2px-cdEAIQAQ", 
        "CgkI8O2px-cdEAIQAg", 
        "CgkI8O2px-cdEAIQAw", 
        "CgkI8O2px-cdEAIQAQ",
        "CgkI8O2px-cdEAIQAg" 
	};
	/**
	 * Pairs a text key with an int; toString returns tX.T applied to the text rather than the text
	 * itself.
	 */
	static final class Entry { public final String text; public final int value;
	public Entry(String s, Integer i) { text = s; value = i; }
	@Override public final String toString(){ return tX.T(text); }}
	/**
	 * Achievement keys used by game code. resolveAchievementId pairs each name with achievementIds
	 * at the same index, so the two arrays must keep the same length and order; keys not in this
	 * list are ignored by countAchievement and submitCounter.
	 */
	private static String[] achievementNames = {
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
	private static String[] achievementIds = {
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
	 * Chains of achievements: an entry's successor is the next slot, and a null slot ends the
	 * chain. reportAchievement and syncChainedAchievements carry progress from an entry to its
	 * successor, and chainSteps gives the divisor for each slot.
	 */
	protected static String[] chainIds = 
		{
			"CgkI8O2px-cdEAIQBQ", null, "CgkI8O2px-cdEAIQDw", null, 
			"CgkI8O2px-cdEAIQLQ", null, "CgkI8O2px-cdEAIQLg", null, 
			"CgkI8O2px-cdEAIQOA", null, "CgkI8O2px-cdEAIQOg", null
		};
	/**
	 * Step divisor for the chainIds slot at the same index; stepsFor maps 0 (used for the null
	 * slots) or a missing id to 1. Example: a value of 50 turns 120 reported units into 120 / 50 +
	 * 1 = 3 steps.
	 */
	protected static int[] chainSteps = { 5, 0, 50, 0, 100, 0, 150, 0, 100, 0, 500, 0}; 
	/**
	 * Cloud slots requested after slot 3 in onSignInSucceeded.
	 */
	protected static int[] syncSlots = { 1 };
	/**
	 * Parallel lists for incrementAchievement: a key matching either array at some index
	 * increments the event id held in aliasValues at that index. Both are empty, so no event is
	 * sent.
	 */
	protected static final String[] aliasKeys = {};
	protected static final String[] aliasValues = {};
	protected static final int[] unlockThresholds = 
		{
			1, 50000, 1, 15, 1, 1, 1, 40, 100, 20,
			1, 500000, 1, 1, 1, 1, 1, 1, 1, 1,
			5, 1, 1, 1, 1, 1, 5, 200, 1000, 50,
			200, 10000, 1, 150, 1, 1000000, 1500000, 1, 1000, 1000,
			10, 1, 1, 1, 1, 1, 1000000, 1, 5000000, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 32, 32, 1, 1, 1, 1, 1,
			1, 1, 1, 32, 32, 1, 1, 1, 1, 1,
			1, 32, 32
		};  
	/**
	 * With this null, raiseHighScore submits nothing, hasTotalLeaderboard returns false and
	 * showTotalLeaderboard does nothing.
	 */
	protected static final String totalLeaderboardId = null;      
	/**
	 * When set, the constructor queues each key with BillingManager.queueSku; null skips the loop.
	 */
	protected static final String[] resetKeys = null;
	private static FileWriter fileLog = null;
	private static boolean fileLogEnabled = false;
	private static boolean fileLogOpen = false;
	/**
	 * Set while a sign-in prompt is open or about to open, so the prompting paths do not stack a
	 * second one; the prompt's runnables and onSignInFailed clear it.
	 */
	private static boolean permissionPending = false;

	/**
	 * Unwraps the achievement load result into onAchievementsLoaded; both loadPlayerData and
	 * loadAchievements attach it.
	 */
	private ResultListener<AchievementsApi.LoadResult> achievementsLoadedCallback = new ResultListener() {
		@Override
		public final void onResult(ApiResult result)
		{
			AchievementsApi.LoadResult loadResult = (AchievementsApi.LoadResult) result;
			onAchievementsLoaded(loadResult.getStatus().getCode(), loadResult.getAchievements());
		}
	};
	
	/**
	 * Passes the status of immediate unlock, increment and set-steps calls to
	 * onAchievementUpdated, which reloads the achievement list on success.
	 */
	private ResultListener<AchievementsApi.UpdateResult> achievementCallback = new ResultListener() {
		@Override
		public final void onResult(ApiResult result)
		{
			AchievementsApi.UpdateResult updateResult = (AchievementsApi.UpdateResult) result;
			onAchievementUpdated(updateResult.getStatus().getCode());
		}
	};

	/**
	 * Passes sent=true so onRequestsLoaded replaces sentGifts and sentWishes.
	 */
	private ResultListener<RequestsApi.LoadResult> sentRequestsCallback = new ResultListener() {
		@Override
		public final void onResult(ApiResult result)
		{
			RequestsApi.LoadResult loadResult = (RequestsApi.LoadResult) result;
			onRequestsLoaded(loadResult.getStatus().getCode(), loadResult.getRequests(1), loadResult.getRequests(2), true);
		}
	};

	/**
	 * Passes sent=false so onRequestsLoaded replaces incomingGifts and incomingWishes.
	 */
	private ResultListener<RequestsApi.LoadResult> incomingRequestsCallback = new ResultListener() {
		@Override
		public final void onResult(ApiResult result)
		{
			RequestsApi.LoadResult loadResult = (RequestsApi.LoadResult) result;
			onRequestsLoaded(loadResult.getStatus().getCode(), loadResult.getRequests(1), loadResult.getRequests(2), false);
		}
	};

	/**
	 * Replaces the quest buffer and recomputes questBonus and questsCompleted from it;
	 * loadPlayerData, updateQuests and onQuestCompleted attach it.
	 */
	private ResultListener<QuestsApi.LoadResult> questCallback = new ResultListener() {
		@Override
		public final void onResult(ApiResult result)
		{
			QuestsApi.LoadResult loadResult = (QuestsApi.LoadResult) result;
			int status = loadResult.getStatus().getCode();
			QuestList quests = loadResult.getQuests();
			// Cleared for every result, so a failed load does not leave it set.
			questSyncPending = false;
			if (status == 0) {
				// The previous buffer is released before the field is overwritten; after that it
				// could no longer be reached to release.
				releaseQuests();
				questBuffer = quests;
				int completed = 0;
				try {
					if (questBuffer != null) {
						// Walks the list from last to first: each entry whose q.l() is 4 adds one
						// and each whose q.l() is 6 takes one away, never below 0. A decrement at
						// 0 is lost, so order matters. Example, walking back over 6, 4, 4: 0, 1,
						// 2.
						for (int index = questBuffer.getCount() - 1; index >= 0; index--) {
							Quest q = (Quest) questBuffer.get(index);
							q.i();
							if (q.l() == 4) {
								completed++;
							}
							else if (q.l() == 6) {
								completed--;
								if (completed < 0) {
									completed = 0;
								}
							}
						}
					}
				}
				catch (Exception ex) {
				}
				// Sums the reward of each completed level. Example: 3 completed gives 2500 + 1250
				// + 1250 = 5000.
				int bonus = 0;
				for (int c = 1; c <= completed; c++) {
					bonus += rewardForQuestLevel(c);
				}
				// The cap binds near the end of the table: levels 1 to 888 sum to 45000.
				if (bonus > 40000) {
					bonus = 40000;
				}
				// Written to settings only when it changed.
				if (bonus != questBonus) {
					questBonus = bonus;
					GameSettings.setInt("GPGSQB", questBonus);
				}
				questsCompleted = completed;
			}
			else if (status == 7) {
				reloadRequested = true;
			}
		}
	};

	/**
	 * Only the loaded part of a state result is handled; a result without one is ignored.
	 */
	ResultListener<CloudStateApi.StateResult> cloudCallback = new ResultListener() {
		@Override
		public final void onResult(ApiResult result)
		{
			CloudStateApi.StateResult stateResult = (CloudStateApi.StateResult) result;
			CloudStateApi.LoadedResult loaded = stateResult.getLoadedResult();
			if (loaded != null) {
				onCloudStateLoaded(loaded.getStatus().getCode(), loaded.getStateKey(), loaded.getLocalData());
			}
		}
	};
	
	/**
	 * Keeps the opened snapshot so saveToCloud can write slot 3 into it and stop() can commit it;
	 * a failed open leaves savedSnapshot unchanged.
	 */
	private ResultListener<SnapshotsApi.OpenResult> snapshotOpenedCallback = new ResultListener() {
		@Override
        public final void onResult(ApiResult result) {
			SnapshotsApi.OpenResult openResult = (SnapshotsApi.OpenResult) result;
        	try {
	            if (openResult.getStatus().getCode() == 0) {
	            	savedSnapshot = openResult.getSnapshot();
	            }
			} catch (Exception ex) {
			}
        }
	};
	
	public GamesClient() 
	{
		// Registers this object for the static helpers before anything else runs.
		instance = this;
        try {
        	if (resetKeys != null) {
    	        for(int k = 0; k < resetKeys.length; k++) {
    	        	BillingManager.queueSku(resetKeys[k]);
    	        } 
        	}
        }
        catch (Exception ex) {
        }
        // Restores the cached scores so getBaseScore, getQuestBonus and getRequestScore have
        // values before sign-in or any load.
        achievementPercent = GameSettings.getInt("GPGSPC");
        questBonus = GameSettings.getInt("GPGSQB");
        requestScore = GameSettings.getInt("GPGSGWB");
        if (!AppUtils.isAutoTimeEnabled()) { // Only accept offset values if auto-time is OFF 
	        timeOffsetSeconds = GameSettings.getLong("LNSDTOT");
	        minTimeOffset = GameSettings.getLong("LNSFCTM");
	        useDeviceClock = GameSettings.getBoolean("LNSDTCM");
        }
	}
	
	public static boolean isInstanceReady() { return instance != null; }

	/**
	 * Screen 8 is the quest list; showScreen may ask for sign-in first.
	 */
	public static void showQuests() { if (instance != null) { instance.showScreen(8, 0); } }
	
	public static boolean isDisabled() 
	{ 
        return instance != null && false;
	}
	
	/**
	 * Releases the quest buffer and nulls the field so it is not released twice; stop() and
	 * questCallback use it.
	 */
	static void releaseQuests() {
		if (questBuffer != null) {
			questBuffer.release();
			questBuffer = null;
		}
	}
	
	public static int getPromoValue() { return promoValue; }

	public static int getDailyVideoCount() { return dailyVideoCount; }

	/**
	 * Raises the count, saves the daily state and tracks it; checkDailyReward resets it when it
	 * sees a new day. Expects instance to be set.
	 */
	public static int incrementDailyVideo() {
		dailyVideoCount++;
		instance.saveDailyState(false);
		Analytics.track("GPGS", "DailyVideo", dailyVideoCount+"");
		return dailyVideoCount;
	}

	/**
	 * Explains challenges and offers Create Challenge, which calls createChallenge with score 0,
	 * so the best score for mode 0 is used, or 1 when there is none.
	 */
	static void showChallengeDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
    	builder.setTitle(tX.T("Challenges"));
    	builder.setMessage(tX.T("Challenge friends and family to go head to head with you!\n\n" + 
    	                       "Share your challenge to a specific person, circle or the wider world via Google+.\n\n" +
    	                       "Once they accept your challenge and beat your score, they can send you their score to beat via Google+.\n\n" +
    	                       "Create a challenge now using your current high score or at the end of any game. Simply select who you want to challenge and you can freely personalise your message to them.\n\n" +
    	                       "Have fun and play nice!"));    
    	builder.setIcon(R.drawable.games_matches_green);
    	builder.setPositiveButton(tX.T("Create Challenge"), new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				if (instance != null) {
					instance.createChallenge(null, null, null, 0, 0);
				}
			}
    	}); 
    	builder.setNegativeButton(tX.T("Back"), new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
	           dialog.dismiss();
			}
    	}); 
    	AlertDialog dialog = builder.create();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        dialog.show();
        // Centering runs after show(), once the views exist; a missing message view throws into
        // the empty catch and the title is then left as is.
        try {
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
            TextView titleView = (TextView) dialog.findViewById(iXActivity.m_Activity.getResources().getIdentifier("alertTitle", "id", "android"));
            if (titleView != null) { titleView.setGravity(Gravity.CENTER); }
		} catch (Exception ex) {
		}
	}
	
	public static int getDailyCounter() { return dailyCounter; }

	public static int getDayStreak() { return dayStreak; }
	
	/**
	 * Adds the running session to the committed time. Example: playTimeSeconds 120, playTimeMillis
	 * 5000 and a session started 30000 ms ago give 30000 + 120000 + 5000 = 155000 ms; with
	 * sessionStart 0 the session part is 0.
	 */
	public static long getPlayTimeMillis() 
	{
		long millis = System.currentTimeMillis() - sessionStart;
		return (sessionStart != 0 ? millis : 0) + (playTimeSeconds * 1000L + playTimeMillis); 
	}
	
	/**
	 * Keeps highestBound as the largest value seen and returns it; a new maximum is submitted to
	 * the total leaderboard only when that id is set and the player is signed in.
	 */
	private static int raiseHighScore(int value) {
		if (value > highestBound) { 
			highestBound = value; 
			if (totalLeaderboardId != null && instance != null) { 
				String id = totalLeaderboardId;
				int score = highestBound;
				try {
					if (isSignedIn()) {
						GamesApi.leaderboards.submitScore(gameHelper.getApiClient(), id, score);
					}
				}
				catch (Exception ex) {
				}
			}
		} 
		return highestBound; 
	}
	
    /**
     * Reports progress for key k on the UI thread. With increment true, v is sent as an absolute
     * step count through setSteps; with false it is added through increment. Chained achievements
     * carry the progress on to their successor. Nothing is posted when v is 0 or games are
     * unusable, and v is returned unchanged.
     */
    private int reportAchievement(final String k, final int v, final boolean increment) {
        if (instance != null && canUseGames() && v != 0 && isSignedIn()) {
        	activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					try {
						// Rechecked on the UI thread because sign-in may have ended between
						// posting and running.
						if (!canUseGames()) { return; }
						String id = resolveAchievementId(k);
						Achievement a = findAchievement(k);
						// When a is found and a.b() is 0, v only has to be nonzero: the
						// achievement is unlocked if a.m() is not 0, and a chain successor has its
						// steps set and is revealed when its m() is 2.
						if (a != null && a.b() == 0) {
							if (a.m() != 0) {
								GamesApi.achievements.unlockImmediate(gameHelper.getApiClient(), id).setListener(achievementCallback);
								for (int i = 0; i < chainIds.length; i++) {
									if (id.equals(chainIds[i]) && chainIds[i] != null) {
										int nextIndex = i + 1;
										if (nextIndex < chainIds.length && chainIds[nextIndex] != null) {
											Achievement next = findAchievement(chainIds[nextIndex]);
											if (next.m() != 0) {
												GamesApi.achievements.setSteps(gameHelper.getApiClient(), next.a(), 1 / stepsFor(next.a()));
												if (next.m() == 2) { revealAchievement(next.a()); }
											}
										}
									}
								}
								// Reloads after a one-second delay, so later calls see the new
								// state.
								reloadAchievements(false);
							}
						}
						else if (id != null) {
							if (a.m() != 0) {
								// Reported units are scaled by the chain divisor. Example: divisor
								// 100 and v 250 give 250 / 100 + 1 = 3; a divisor of 1 leaves v as
								// it is.
								int steps = stepsFor(a.a());
								int increase = v;
								if (steps > 1) { 
									increase = increase / steps + 1; 
								}
								// Compares the resulting step total with a.j(): the absolute value
								// when increment is true, or a.n() plus the increase otherwise.
								// Reaching it uses the immediate call with achievementCallback, so
								// onAchievementUpdated reloads the list.
								if ((increment ? increase : a.n() + increase) >= a.j()) {
									if (increment) { GamesApi.achievements.setStepsImmediate(gameHelper.getApiClient(), id, increase).setListener(achievementCallback); }
									else { GamesApi.achievements.incrementImmediate(gameHelper.getApiClient(), id, increase).setListener(achievementCallback); }
									for (int i = 0; i < chainIds.length; i++) {
										if (id.equals(chainIds[i]) && chainIds[i] != null) { 
											int nextIndex = i + 1;
											if (nextIndex < chainIds.length && chainIds[nextIndex] != null) {
												Achievement next = findAchievement(chainIds[nextIndex]);
												if (next.m() != 0) {
													if (increment) {
														GamesApi.achievements.setSteps(gameHelper.getApiClient(), next.a(), v / stepsFor(next.a()));
													}
													else {
														// The successor is set in its own units from the
														// predecessor's total. Example: a.n() 40, divisor 5,
														// v 30 and a successor divisor of 50 give (40 * 5 +
														// 30) / 50 = 4.
														GamesApi.achievements.setSteps(gameHelper.getApiClient(), next.a(), (a.n() * steps + v) / stepsFor(next.a()));
													}
													if (next.m() == 2) { revealAchievement(next.a()); }
												}
											}
										}
									}
								}
								else if (increment) {
									GamesApi.achievements.setSteps(gameHelper.getApiClient(), id, increase);
								}
								else if (increase > 0) {
									GamesApi.achievements.increment(gameHelper.getApiClient(), id, increase);
								}
								reloadAchievements(false);
							}
							else {
								// When a.m() is 0, the value moves to the first later entry of the
								// same chain whose m() is not 0, with the same scaling, target
								// check and successor update; the walk stops at that entry.
								for (int j = 0; j < chainIds.length; j++) {
									if (id.equals(chainIds[j]) && chainIds[j] != null) { 
										int step = j + 1;
										if (step < chainIds.length) {
											for (; chainIds[step] != null; step++) {
												Achievement next = findAchievement(chainIds[step]);
												if (next.m() != 0) {
													int nextSteps = stepsFor(next.a());
													int increase = v;
													if (nextSteps > 1) { 
														increase = increase / nextSteps + 1; 
													}
													if ((increment ? increase : next.n() + increase) >= next.j()) {
														// lastStep keeps the entry's steps from before this
														// report, so the successor's share is computed from
														// the old total plus v.
														int lastStep = next.n();
														if (increment) { GamesApi.achievements.setStepsImmediate(gameHelper.getApiClient(), next.a(), increase).setListener(achievementCallback); }
														else { GamesApi.achievements.incrementImmediate(gameHelper.getApiClient(), next.a(), increase).setListener(achievementCallback); }
														int afterIndex = step + 1;
														if (afterIndex < chainIds.length && chainIds[afterIndex] != null) {
															Achievement afterNext = findAchievement(chainIds[afterIndex]);
															if (afterNext.m() != 0) {
																stepsFor(afterNext.a());
																if (increment) {
																	GamesApi.achievements.setSteps(gameHelper.getApiClient(), afterNext.a(), v / stepsFor(afterNext.a()));
																}
																else {
																	GamesApi.achievements.setSteps(gameHelper.getApiClient(), afterNext.a(), (lastStep * nextSteps + v) / stepsFor(afterNext.a()));
																}
																if (afterNext.m() == 2) { revealAchievement(afterNext.a()); }
															}
														}  
														reloadAchievements(false);
														break;
													}
													if (increment) {
														GamesApi.achievements.setSteps(gameHelper.getApiClient(), next.a(), increase);
													}
													else {
														GamesApi.achievements.increment(gameHelper.getApiClient(), next.a(), increase);
													}
													reloadAchievements(false);
													break;											
												}
											}
										}
									}
								}
							}
						}
					}
					catch (Exception ex) {
					}
				}
        	});
        }
        return v;
    }

    /**
     * Starts a share or challenge post. When signed out and no prompt is open, it shows the
     * sign-in prompt and returns 1 at once; Sign In runs launchChallengeIntent after sign-in
     * succeeds, and No, thanks sets onlineRejected. Otherwise the post starts directly.
     */
    private int startShareIntent(
    		final String type, final String title, final String content, 
    		final String imageName, final String extra, final int mode,
    		final int score, final boolean reply, final int intentCode)
    {
    	if (!isSignedIn() && !permissionPending) {
			permissionPending = true;
			permissionAsked = true;
			iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
			showSignInPrompt("Sign in with Google to share this post, your scores and achievements with your friends " +
					"and use cloud save to keep your progress safe across all your devices.",
					new Runnable() {
						@Override
						public final void run() {
				            iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
				            // The Sign In button already cleared the rejection; this repeats it
				            // only if no helper exists when the action runs.
				            if (gameHelper == null) {
				            	setOnlineRejected(false);
				            }
				            launchChallengeIntent(type, content, imageName, mode, score, reply, intentCode);
				            permissionAsked = false;
				            permissionPending = false;
						}
					}, new Runnable() {
						@Override
						public final void run() {
				            iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
				            setOnlineRejected(true);
				            permissionAsked = false;
				            permissionPending = false;
						}
					});
			return 1;
		}
		else {
		    return launchChallengeIntent(type, content, imageName, mode, score, reply, intentCode);
		}
    } 
    
	public static void showAchievements() { if (instance != null) { instance.showScreen(3, 0); } }

	public static void showRequests() { if (instance != null) { instance.showScreen(9, 0); } }

	/**
	 * Combined score: base plus progress, recorded through raiseHighScore, which returns the
	 * running maximum rather than the current sum.
	 */
	public static int refreshScore() { return raiseHighScore(getBaseScore() + getProgressScore()); }

	public static boolean hasTotalLeaderboard() { return totalLeaderboardId != null; }

	/**
	 * Opens the total leaderboard with request code 9002 when its id is set and the player is
	 * signed in.
	 */
	public static void showTotalLeaderboard() { 
		if (totalLeaderboardId != null && instance != null) {
			String id = totalLeaderboardId;
			if (isSignedIn()) {
				if (id != null) {
					activity.startActivityForResult(GamesApi.leaderboards.getIntent(gameHelper.getApiClient(), id), 9002);
				}
				else {
					activity.startActivityForResult(GamesApi.leaderboards.getAllIntent(gameHelper.getApiClient()), 9002);
				}
			}
		}
	}

	/**
	 * Four times achievementPercent: 150 gives 600.
	 */
	public static int getBaseScore() { return (achievementPercent) << 2; }

	/**
	 * Returns the boost total from BoostManager and, as a side effect, records base plus that
	 * total as a possible new maximum; returns 0 when no BoostManager exists or the call throws.
	 */
	public static int getProgressScore() { 
		try {
            if (boostManager != null) {
            	int v = BoostManager.getTotalBoost();
    			raiseHighScore(getBaseScore() + v);
    			return v;
    		}
        }
		catch (Exception ex) {
		}
		return 0;
	}

	public static int getQuestBonus() { return questBonus; }

	public static int getRequestScore() { return requestScore; }

	/**
	 * Reads exactly 8 bytes as US-ASCII. trim also strips the zero padding saveDailyState writes
	 * after a short promo code, because it removes every character at or below a space: AB
	 * followed by six zero bytes reads as AB.
	 */
	private static String readFixedString(ByteBuffer buf)
	{
		byte[] bytes = new byte[8];
		buf.get(bytes, 0, 8);
		String ret = null;
		try { ret = new String(bytes, "US-ASCII").trim(); } catch (Exception ex) { }
		return ret;
	}

	/**
	 * Reads a zero-terminated string from the current position and consumes the terminator. An
	 * empty string comes back as null, matching the lone zero byte putFixedString writes for null.
	 * With no zero byte before the end, buf.get(end) throws, and the callers catch it.
	 */
	private static String readNullableString(ByteBuffer buf)
	{
		int start = buf.position();
		int end = start;
		while (buf.get(end) != 0x00) { end++; }
		int len = end - start;
		String ret = null;
		if (len == 0) { ret = null; buf.get(); } 
		else {
			byte[] bytes = new byte[len];
			buf.get(bytes, 0, len);
			buf.get();
			ret = new String(bytes);
		}
		return ret;
	}

	/**
	 * Writes text cut to length characters, then one zero byte; null writes only the zero byte.
	 * The bytes come from the default charset, so a non-ASCII character can take more than one
	 * byte.
	 */
	private static void putFixedString(ByteBuffer buf, String text, int length)
	{
		 if (text != null) {
			 if (text.length() > length) {
				 buf.put(text.substring(0, length).getBytes());
			 }
			 else {
				 buf.put(text.getBytes());
			 }
		 }
		 buf.put((byte)0x00);
	}

	/**
	 * The header is 64 bytes: two shorts and an int (8), timestamp (8), install UUID (16) and the
	 * device name padded to 32. That is why the buffer is state.length + 64. Example: a 10-byte model
	 * name gets 22 zero bytes of padding.
	 */
	private static byte[] buildSavePayload(byte[] state)
	{
		byte[] model = Build.MODEL.getBytes();
        long ts = GameSettings.now();
	    UUID installID = UUID.fromString(GameSettings.getInstallId());
		ByteBuffer buf = ByteBuffer.allocate(state.length + 64);
		buf.putShort((short)(64));
		buf.putShort((short)(1));
		buf.putInt(0);
		buf.putLong(ts);
		buf.putLong(installID.getMostSignificantBits());
		buf.putLong(installID.getLeastSignificantBits());
		int devNamLen = model.length;
		if (devNamLen < MAX_DEVICE_NAME_LEN) {
			buf.put(model, 0, devNamLen);
			for (int s = 0; s < MAX_DEVICE_NAME_LEN - devNamLen; s++) { buf.put((byte)0x00); }
		}
		else {
			// Names of 32 bytes or more are cut to 32, so the header stays 64 bytes.
			buf.put(model, 0, MAX_DEVICE_NAME_LEN);
		}
		buf.put(state);
		return buf.array();		
	}

	/**
	 * Shown for screens 0 and 1 through displayScreen.
	 */
	static void showCloudSaveInfo()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle(tX.T("About Cloud Save"));
    	builder.setMessage(tX.T("Cloud Save automatically keeps your progress safe across all your supported devices.\n\n" + 
    	                       "You will need an active network connection and may need to wait a few minutes for the data to be synchronised.\n\n" +
    	                       "If there is a conflict, you'll be asked which data set you would like to keep."));    
    	builder.setIcon(R.drawable.games_savedgames_green);
    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
	           dialog.dismiss();
			}
    	}); 
    	AlertDialog dialog = builder.create();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        dialog.show();
	}

	/**
	 * Sends compressed state to a cloud slot, immediately with cloudCallback when now is true,
	 * otherwise with no listener. For slot 3 the same bytes also go into the open snapshot, and
	 * snapshotDirty makes stop() commit it.
	 */
	private void saveToCloud(int stateKey, byte[] data, boolean now)
	{
		// Debug toasts skip slot 3, the daily record.
		if (GameSettings.debug && stateKey != 3) {
			String msg = "Saving " + data.length + " bytes to the cloud ";
			if (now) msg += "immediately ";
			msg += " [" + stateKey + " ]";
			ToastQueue.showToast(msg);
		}
		if (now) { CloudStateApi.updateImmediate(gameHelper.getApiClient(), stateKey, data).setListener(cloudCallback); }
		else { CloudStateApi.update(gameHelper.getApiClient(), stateKey, data); }
		try {
			if (stateKey == 3 && savedSnapshot != null) {
				savedSnapshot.b().a(data);
				snapshotDirty = true;
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Stores the sent or incoming lists after releasing the old ones and recomputes requestScore;
	 * status 7 sets reloadRequested instead. Any result clears requestPending.
	 */
	private static void onRequestsLoaded(int status, RequestList gifts, RequestList wishes, boolean sent)
	{
		requestPending = false;
		if (status == 0) {
			if (sent) {
				releaseSentRequests();
				sentGifts = gifts;
				sentWishes = wishes;
			}
			else {
				releaseReceivedRequests();
				incomingGifts = gifts;
				incomingWishes = wishes;
			}
			recomputeRequestScore();
		}
		else if (status == 7) {
			reloadRequested = true;
		}
	}

	/**
	 * Restores the locally saved daily record when its time is positive and in the past, then runs
	 * the daily check; otherwise starts a fresh record with a streak of 1 and schedules the
	 * next-day reminder. adjustSyncTime runs first so the comparison uses the corrected time.
	 */
	private void loadDailyState()
	{
		cloudSyncTime = GameSettings.getUserLong("OUGPGSLPT");
		adjustSyncTime();
		long now = System.currentTimeMillis();
		if (cloudSyncTime > 0 && cloudSyncTime < now) {
			dailyVideoCount = GameSettings.getUserInt("OUGPGSDVC");
			dayStreak = GameSettings.getUserInt("OUGPGSTD");
			playTimeSeconds = GameSettings.getUserInt("OUGPGST");
			dailyCounter = GameSettings.getUserInt("OUGPGSCD");
			// Called with loaded true: the reward it may post applies only if slot 3 has not
			// arrived from the cloud before the delay ends, since the cloud record then runs its
			// own check.
			checkDailyReward(true);
			saveDailyState(false);
		}
		else {
			playTimeSeconds = 0;
			dailyVideoCount = 0;
			dailyCounter = 0;
			dayStreak = 1;
			cloudSyncTime = GameSettings.now();
			saveDailyState(false);
			scheduleDaily(now);
		}
	}

	/**
	 * Accepts each request. A gift (type 1) from a sender already in acceptedGifts is skipped with
	 * a toast. On success, a wish (type 2) counts WishesAccepted, and a gift records the sender
	 * with an expiry 86400000 ms (24 hours) ahead, saves the daily state and recomputes
	 * requestScore.
	 */
	private void acceptGifts(ArrayList<GameRequest> requests)
	{
		for (GameRequest rq : requests) {
			final String requestId = rq.a();
			final int type = rq.e();
			final String sender = rq.c().a();
 			if (type == 1 && acceptedGifts.containsKey(sender)) {
				ToastQueue.showToast("You've already accepted a gift from this player! " +
						"You can accept the new gift once the old gift has expired.");
				continue;
 			}
            GamesApi.requests.accept(gameHelper.getApiClient(), requestId).setListener(
				new ResultListener() {
					@Override
					public final void onResult(ApiResult result)
					{
						// Only outcome 0 for this request id leads to counting and storage.
						if (((RequestsApi.UpdateResult) result).getOutcome(requestId) == 0) {
							if (type == 2) {
								countAchievement("WishesAccepted");
							}
							else if (type == 1) {
								long exp = System.currentTimeMillis() + 86400000L;
								acceptedGifts.put(sender, exp);
								saveDailyState(false);
								countAchievement("GiftsAccepted");
								recomputeRequestScore();
							}
						}
					}
				}
		    );
		}
	}

	/**
	 * Stores the promo and saves it. onCloudStateLoaded compares the stored value with
	 * System.currentTimeMillis(), so duration is used as an absolute expiry time in milliseconds,
	 * and 0 means it does not expire. Expects instance to be set.
	 */
	public static void setPromoCode(String code, int value, long duration)
	{
		promoValue = value;
		promoExpiry = duration;
		promoCode = code;
		instance.saveDailyState(false);
		Analytics.track("GPGS", "PromoCode", code);
	}

	/**
	 * Builds the Play Games sign-in dialog on the UI thread. Sign In stores accept as
	 * pendingAction before beginning a user sign-in, so accept runs only after onSignInSucceeded.
	 * No, thanks posts reject, which may be null.
	 */
	public static void showSignInPrompt(final String prompt, final Runnable accept, final Runnable reject)
	{
		activity.runOnUiThread(
				new Runnable() { 
					@Override
					public final void run() {
		                LinearLayout ll = new LinearLayout(activity);
		                ll.setOrientation(LinearLayout.HORIZONTAL);
		                ll.setGravity(Gravity.CENTER_VERTICAL);
		                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                llp.setMargins(12, 4, 12, 4);

		                TextView tv = new TextView(activity);
		                tv.setGravity(Gravity.CENTER_HORIZONTAL);
		                tv.setLayoutParams(llp);
		                tv.setText(tX.T(prompt));
		                ll.addView(tv);	      
		                
		            	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		            	builder.setTitle(tX.T("Google Play Games"));
		            	builder.setIcon(R.drawable.games_controller_green);
		            	builder.setView(ll);
		            	builder.setPositiveButton(tX.T("Sign In"), new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
					            // Runs first because it starts the helper through startGameHelper
					            // when none is running; beginUserInitiatedSignIn below needs
					            // gameHelper.
					            setOnlineRejected(false);
					            dialog.dismiss();
					            pendingAction = accept;
					            gameHelper.beginUserInitiatedSignIn();
							}
						}); 
						builder.setNegativeButton(tX.T("No, thanks"), new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				                if (reject != null) {
				                	activity.runOnUiThread(reject);
				                }
							}
						}); 
						AlertDialog dlg = builder.create();
				        dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				        dlg.show();
				        AppUtils.centerDialogText(dlg);
					}
				}
				);
	}

	/**
	 * Schedules the next-day reminder from ts and refreshes DailyReminder.
	 */
	private static void scheduleDaily(long ts)
	{
		AppUtils.scheduleNextDay(ts);
		DailyReminder.update();
	}

	/**
	 * Counts another consecutive day and reports the total as absolute steps for CDays.
	 */
	private static void incrementConsecutiveDays()
	{
		dailyCounter++;
		submitCounter("CDays", dailyCounter);
	}

	/**
	 * Adds 1 to a known achievement key through incrementAchievement; unknown keys and a missing
	 * instance are ignored.
	 */
	private static void countAchievement(String k)
	{
		if (instance != null && isKnownAchievement(k)) {
			instance.incrementAchievement(k, 1);
		}
	}

	/**
	 * Reveals an achievement. If it is found with m() 2, a toast is posted for 5.5 s later and
	 * shown only if it is still 2 then. The reveal call itself is sent in every case, in a
	 * separate try, so a failed lookup does not stop it.
	 */
	private static void revealAchievement(final String id)
	{
		try {
			Achievement a = findAchievement(id);
			if (a != null && a.m() == 2) {
				Runnable toast = new Runnable() {
					@Override
		            public final void run() {
	                	try {
	                        Achievement revealed = findAchievement(id);
	                        if (revealed.m() == 2) {
		        				ToastQueue.showToast("Well done! New Achievement Revealed - " + 
		        								revealed.c() + " (" + revealed.d() + ")");
	                        }
	                	}
	                	catch (Exception ex) {}
		            }
		        };
		        new Handler().postDelayed(toast, 5500);	
			}
		}
        catch (Exception ex) {
        }
		try {
            GamesApi.achievements.reveal(gameHelper.getApiClient(), id);
    	}
        catch (Exception ex) {
    	}
	}

	/**
	 * Runs a screen request. Screens 0, 1 and 7 skip the sign-in checks. Other screens return
	 * unless canUseGames holds, except 999, which starts a user sign-in when signed out and shows
	 * nothing. Example: screen 3 while signed out returns at once; screen 999 while signed out
	 * begins sign-in.
	 */
	private static void displayScreen(int screen, int param)
	{
		if (permissionPending & false) {
			new StringBuilder("DoShow screen=").append(screen).append(" param=").append(param);
		}
		if (!isSilentScreen(screen)) {
	        if (instance == null || !canUseGames() && screen != 999) {
	        	return;
	        }
            if (!isSignedIn()) {
                activity.runOnUiThread(new Runnable() {
                	@Override
                    public final void run() {
                        gameHelper.beginUserInitiatedSignIn();
                    }
                });
            }
		}

        if (screen != 999) {
        	// Marks that a Play Games screen is opening, so the pause it causes does not stop the
        	// play-time clock; onResume clears it.
        	screenShown = true;
	        switch (screen) {
	            case 0: case 1:
	                try {
	                	activity.runOnUiThread(new Runnable() {
	                		@Override
	                        public final void run() {
	                            showCloudSaveInfo();
	                        }
	                    });
	                } catch (Exception ex) {}
	                break;
	            case 2:
	                try {
                    	// A param outside the board list opens all leaderboards.
                    	if (param >= 0 && param < leaderboardIds.length) {
                            activity.startActivityForResult(GamesApi.leaderboards.getIntent(gameHelper.getApiClient(), leaderboardIds[param]), 9002);
                    	}
                    	else {
                            activity.startActivityForResult(GamesApi.leaderboards.getAllIntent(gameHelper.getApiClient()), 9002);
                    	}
	                } catch (Exception ex) {}
	                break;
	            case 3:
	                try { activity.startActivityForResult(GamesApi.achievements.getIntent(gameHelper.getApiClient()), 9002); } catch (Exception ex) {} break;
	            case 7:
	                try {
	    				if (boostManager != null) {
	    					boostManager.showBoostMenu();
	    				}
	                } catch (Exception ex) {}
	                break;
	            case 8:
	                // Quests use request code 0 and the inbox 8236; onActivityResult accepts
	                // requests the inbox returns.
	                try { activity.startActivityForResult(GamesApi.quests.getIntent(gameHelper.getApiClient(), questSelectors), 0); } catch (Exception ex) {} break;
	            case 9:
	                try { activity.startActivityForResult(GamesApi.requests.getInboxIntent(gameHelper.getApiClient()), 8236); } catch (Exception ex) {} break;
	            default:
	            	break;
	        }
        }
    }

	/**
	 * Builds the share intent: an optional picture, the store page as content URL, and a gzipped,
	 * encoded invite record used as the deep link, in the layout start() reads from a launch
	 * intent. Returns 1 whether or not it succeeded.
	 */
	private static int launchChallengeIntent(String type, String content, String imageName, int mode,
				int score, boolean reply, int code)
	{
        try {
        	ShareIntents.Builder builder = new ShareIntents.Builder(activity);
        	if (imageName != null) {
                try {
                    // The picture is read from the public Pictures directory and inserted into the
                    // media store; a failure leaves the post without an image.
                    String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    		Environment.getExternalStoragePublicDirectory(
            			            Environment.DIRECTORY_PICTURES) + "/" + imageName, null, null);
                	if (path != null) {
                        Uri uri = Uri.parse(path);
                        builder.addStream(uri);
                        builder.setType(activity.getContentResolver().getType(uri));
                	}
                }
                catch (Exception ex) {
                }
        	}
            Uri u = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        	builder.setContentUrl(u);
            ByteBuffer b = ByteBuffer.allocate(512);
            UUID uuid = UUID.randomUUID();
            int answeredScore = 0;
            String senderName = null;
            String senderId = null;
            // Without a helper the sender id and name stay null and are written as lone zero
            // bytes, which start() reads back as null.
            if (gameHelper != null) { 
	            PlusPerson p = PlusApi.people.getCurrentPerson(gameHelper.getApiClient());
	            senderName = p.getDisplayName();
	            senderId = p.getId();
            }
            UUID originUuid;
            // A reply to a scored invite keeps the original chain UUID and sends the invite's
            // score as the answered score; any other post starts a new chain.
            if (reply && inviteHasScore) {
	            answeredScore = inviteScore;
                originUuid = inviteChainUuid;
            }
            else {
            	originUuid = UUID.randomUUID();
            }
            // invite header: two shorts, an int, two UUIDs, four ints, then five strings
            b.putShort((short) 1);
            b.putShort((short) 0);
            b.putInt(0);
            b.putLong(originUuid.getMostSignificantBits());
            b.putLong(originUuid.getLeastSignificantBits());
            b.putLong(uuid.getMostSignificantBits());
            b.putLong(uuid.getLeastSignificantBits()); 
            b.putInt(mode);
            b.putInt(score);
            b.putInt(answeredScore);
            b.putInt(0);
            putFixedString(b, senderId, 32);
            putFixedString(b, senderName, 32);
            putFixedString(b, null, 32);
            putFixedString(b, null, 32);
            putFixedString(b, null, 32);
            // Only the bytes written so far are copied, so the unused rest of the 512-byte buffer
            // is not compressed.
            int pos = b.position();
            byte[] bytes = new byte[pos];
            ((Buffer) b).rewind();
            b.get(bytes, 0, pos);
            String deepLink = AppUtils.encodeBytes(AppUtils.gzipCompress(bytes));
            // A reply is addressed to the original sender when both sender fields were present in
            // the invite.
            if (reply && inviteSenderId != null && inviteSenderName != null) {
	            List<PlusPerson> recipients = new ArrayList<PlusPerson>();
	            recipients.add(ShareIntents.createPerson(inviteSenderId, inviteSenderName));
	            builder.setRecipients(recipients);
	        }
            builder.addCallToAction(type, u, deepLink);
            builder.setContentDeepLinkId(deepLink);
            builder.setText((CharSequence)content);
            activity.startActivityForResult(builder.getIntent(), code);
        }
        catch (Exception ex) {
        	new StringBuilder("Exception ").append(ex);
        }
		return 1;
	}

	/**
	 * Opens the send dialog for a gift (type 1) with an empty payload; the result comes back with
	 * request code 8234.
	 */
	public static void sendGiftIntent(String prompt) {
		Bitmap gift = BitmapFactory.decodeResource(activity.getResources(), R.drawable.games_controller_green);
		Intent intent = GamesApi.requests.getSendIntent(gameHelper.getApiClient(), 1, "".getBytes(), gift, prompt);        
        activity.startActivityForResult(intent, 8234); 
	}

	/**
	 * Same as sendGiftIntent for a wish (type 2); the result comes back with request code 8235.
	 */
	public static void sendWishIntent(String prompt) 
	{
		Bitmap gift = BitmapFactory.decodeResource(activity.getResources(), R.drawable.games_controller_green);
		Intent intent = GamesApi.requests.getSendIntent(gameHelper.getApiClient(), 2, "".getBytes(), gift, prompt);        
        activity.startActivityForResult(intent, 8235); 
	}

	/**
	 * Sends value as absolute steps for a known key; unknown keys are ignored.
	 */
	private static void submitCounter(String key, int value) 
	{
		if (instance != null && isKnownAchievement(key)) {
			instance.reportAchievement(key, value, true);
		}
	}
	
	/**
	 * Loads achievements and quests with reload passed through, then both request directions; each
	 * result arrives in its own listener.
	 */
	private void loadPlayerData(boolean reload) {
		GamesApi.achievements.load(gameHelper.getApiClient(), reload).setListener(achievementsLoadedCallback);
		GamesApi.quests.load(gameHelper.getApiClient(), questSelectors, reload).setListener(questCallback);
		requestGiftsAndWishes();
	}

	/**
	 * Reward for reaching a given count of completed quests, falling as the count grows: 2500 for
	 * the first, 1250 for the 2nd and 3rd, down to 10 for counts 389 to 888, and 0 for 0,
	 * negatives and 889 upward.
	 */
	public static int rewardForQuestLevel(int level)
	{
		if (level == 1) { return 2500; }
		if (level >= 2 && level < 4) { return 1250; }
		if (level >= 4 && level < 9) { return 1000; }
		if (level >= 9 && level < 19) { return 500; }
		if (level >= 19 && level < 39) { return 250; }
		if (level >= 39 && level < 89) { return 100; }
		if (level >= 89 && level < 189) { return 50; }
		if (level >= 189 && level < 389) { return 25; }
		if (level >= 389 && level < 889) { return 10; }
		return 0;
	}

	/**
	 * Submits on the UI thread only when signed in at call time; an index outside leaderboardIds
	 * sends nothing.
	 */
	private static void submitScore(final int leaderboard, final int score)
	{
		if (isSignedIn()) {
	        activity.runOnUiThread(new Runnable() {
	        	@Override
	            public final void run() {
					// The score is also reported as absolute steps of the achievement named "Score"
					// plus the leaderboard index, when that name exists.
					if (canUseGames() && leaderboard >= 0 && leaderboard < leaderboardIds.length && gameHelper != null) {
			        	try {
		                    GamesApi.leaderboards.submitScore(gameHelper.getApiClient(), leaderboardIds[leaderboard], score);
							submitCounter("Score" + leaderboard, score);
			        	}
			        	catch (Exception e) {
			        	}
					}
	            }
			});
		}
	}

	/**
	 * Checks for a new calendar day since cloudSyncTime. On a new day the video count resets and a
	 * reward is posted for 285000 ms later: it updates the time, raises the streak, counts Days
	 * once per process, adds a consecutive day or resets that counter, and saves. On the same day
	 * it only schedules the reminder.
	 */
	private void checkDailyReward(final boolean loaded)
	{
		// Calls with loaded false come from the cloud path and are limited to one per process by
		// dailyCheckScheduled.
		if (!loaded) {
			if (dailyCheckScheduled) {
				return;
			}
			dailyCheckScheduled = true;
		}
		long now = System.currentTimeMillis();
		final int days = AppUtils.daysBetween(cloudSyncTime, now);
		if (AppUtils.isDifferentDay(cloudSyncTime, now)) {
			dailyVideoCount = 0;
			Runnable reward = new Runnable() {
				@Override
				public final void run() {
					// A reward posted by the local check (loaded true) is dropped if the cloud
					// record arrived during the delay, because the cloud record's own check takes
					// over; a reward posted from the cloud path always applies.
					if (!loaded || !cloudLoaded) {
						cloudSyncTime = GameSettings.now();
						dayStreak++;
						if (!daysCounted) {
							daysCounted = true;
							countAchievement("Days");
						}
						// Example: days 1 raises the consecutive counter, days 3 resets it to 0,
						// and days 0 leaves it as it is.
						if (days > 0 && days < 2) {
							incrementConsecutiveDays();
						}
						else if (days >= 2) {
							dailyCounter = 0;
						}
						saveDailyState(false);
					}
				}
			};
			new Handler().postDelayed(reward, 285000L);
		}
		else {
			scheduleDaily(now);
		}
	}
	
	/**
	 * Screens 0 and 1 (cloud save info) and 7 (boost menu) need no sign-in.
	 */
	private static boolean isSilentScreen(int screen)
	{
		return screen == 1 || screen == 0 || screen == 7;
	}

	public static boolean isSignedInNow() { return instance != null ? isSignedIn() : false; }

	/**
	 * Persists the choice; clearing it marks a pending login and starts the helper, which then
	 * runs even for a player not signed in before.
	 */
	static void setOnlineRejected(boolean reject) { 
		onlineRejected = reject; 
		GameSettings.setBoolean("OnlineRejected", reject);
		if (!reject) {
            plusLoginPending = true; 
            startGameHelper();
    	}
	}

	/**
	 * Exact, case-sensitive match against achievementNames only, not the ids.
	 */
	private static boolean isKnownAchievement(String key)
	{
		for (int a = 0; a < achievementNames.length; a++) {
			if (key.equals(achievementNames[a])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After a load, raises each chain entry's successor when the entry's m() is 0, so the
	 * successor's scaled progress is not below the predecessor's, and reveals a successor whose
	 * m() is 2. Example with divisors 5 and 50: a predecessor at 20 steps is 100 units; a
	 * successor at 1 step (50 units) is set to 100 / 50 = 2.
	 */
	private static void syncChainedAchievements()
	{
		if (achievementBuffer == null || achievementBuffer.isClosed()) {
			return;
		}
		for (int a = 0; a < chainIds.length; a++) {
			if (chainIds[a] != null) {
				Achievement a1 = findAchievement(chainIds[a]);
				if (a1 != null && a1.m() == 0 && a+1 < chainIds.length) {
					if (chainIds[a+1] != null) {
						Achievement a2 = findAchievement(chainIds[a+1]);
						if (a2 != null) {
							if (a2.m() == 2) { revealAchievement(chainIds[a+1]); }
							int steps1 = stepsFor(a1.a());
							int steps2 = stepsFor(a2.a());
							try {
								// The first case applies when both have b() 1 and compares totals;
								// the second, when only the successor has b() 1, raises it to one
								// predecessor divisor's worth of units.
								if (a1.b() == 1 && a2.b() == 1 && a2.n() * steps2 < a1.n() * steps1) {
									GamesApi.achievements.setSteps(gameHelper.getApiClient(), a2.a(), a1.n() * steps1 / steps2);
								}
								else if (a1.b() != 1 && a2.b() == 1 && a2.n() * steps2 < steps1) {
									GamesApi.achievements.setSteps(gameHelper.getApiClient(), a2.a(), steps1 * 1 / steps2);
								}
							}
							catch (Exception ex) {}
						}
					}
				}
			}
		}
	}

	private static void releaseAchievements()
	{
		if (achievementBuffer != null) {
			achievementBuffer.release();
			achievementBuffer = null;
		}
	}

	/**
	 * Adds the running session to playTimeMillis and stops the clock; a session longer than 12
	 * hours (43200000 ms) adds nothing. Does nothing when the clock is already stopped.
	 */
	private static void accumulatePlayTimeIfStarted()
	{
		if (sessionStart > 0) {
            long endTime = System.currentTimeMillis();
            long diff = endTime - sessionStart;
            if (diff > 43200000) { diff = 0; }
            playTimeMillis += diff;
            sessionStart = 0;
        }
	}

	/**
	 * True when signed in or while the helper's client is connecting.
	 */
	public static boolean isConnectedOrConnecting()
	{
		if (gameHelper != null) {
			if (gameHelper.isSignedIn()) {
				return true;
			}
			GameHelper helper = gameHelper;
			return helper.apiClient != null && helper.apiClient.isConnecting();
		}
		return false;
	}

	/**
	 * Clears the stored sign-in flag so later starts do not connect by themselves. The API calls
	 * run only while connected: the default account is cleared when client bit 2 is set, games
	 * sign-out is sent when bit 1 is set, and the client is disconnected with connect-on-start
	 * turned off.
	 */
	public static void signOut()
	{
		if (gameHelper != null) {
            GameSettings.setBoolean("GPGSSignedIn", false);
            signedInFlag = false;
            GameHelper helper = gameHelper;
            if (helper.apiClient.isConnected()) {
            	if ((helper.requestedClients & 2) != 0) {
            		PlusApi.account.clearDefaultAccount(helper.apiClient);
            	}
            	if ((helper.requestedClients & 1) != 0) {
            		try {
            			GamesApi.signOut(helper.apiClient);
            		}
            		catch (Exception ex) {}
            	}
            	helper.connectOnStart = false;
            	helper.connecting = false;
            	helper.apiClient.disconnect();
            }
    	}
	}

	private void requestGiftsAndWishes()
	{
        // Direction 0 fills the sent lists and direction 1 the incoming ones. Each result passes
        // getRequests(1) and getRequests(2) as the gift and wish lists.
        GamesApi.requests.load(gameHelper.getApiClient(), 0).setListener(sentRequestsCallback);
        GamesApi.requests.load(gameHelper.getApiClient(), 1).setListener(incomingRequestsCallback);
	}

	/**
	 * Releases and nulls both sent lists; lists already null are left alone.
	 */
	private static void releaseSentRequests()
	{
		if (sentGifts != null) {
			sentGifts.release();
			sentGifts = null;
		}
		if (sentWishes != null) {
		    sentWishes.release();
		    sentWishes = null;
		}
	}

	private static void releaseReceivedRequests()
	{
		if (incomingGifts != null) {
			incomingGifts.release();
			incomingGifts = null;
		}
		if (incomingWishes != null) {
			incomingWishes.release();
			incomingWishes = null;
		}
	}

	/**
	 * Screen 999 only starts a user sign-in when signed out; see displayScreen.
	 */
	protected static void syncScreen() { if (instance != null) { instance.showScreen(999, 0); } }

	/**
	 * What the sign-in prompt's Sign In button does, without the prompt.
	 */
	public static void signIn() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				setOnlineRejected(false);
				if (!isSignedIn() && gameHelper != null) {
					gameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}

	// The menu is built before the connection: a player who signed in before and has not
	// declined Play Games counts as signed in.
	public static boolean isGiftingAvailable() { return isSignedInNow() || (GameSettings.getBoolean("GPGSSignedIn") && !GameSettings.getBoolean("OnlineRejected")); }

	/**
	 * Reloads quests without forcing a refresh; questSyncPending stays set until questCallback
	 * runs.
	 */
	public static void updateQuests() {
		if (instance != null && isSignedIn()) {
			questSyncPending = true;
			GamesApi.quests.load(gameHelper.getApiClient(), questSelectors, false).setListener(instance.questCallback);
		}
	}

	/**
	 * Recomputes requestScore as 1000 per live accepted gift, 100 per distinct incoming gift
	 * sender key and 100 per distinct key among incoming wishes whose recipients hold no accepted
	 * gift, capped at 20000. Example: 2 accepted gifts, incoming gifts from 3 keys and 1
	 * qualifying wish give 2000 + 300 + 100 = 2400.
	 */
	private static void recomputeRequestScore()
	{
		int gifts = 0;
		int wishes = 0;
		int unlocks = 0;
		int score;
		try {
			Iterator<Map.Entry<String, Long>> iterator = acceptedGifts.entrySet().iterator();
			while (iterator.hasNext()) {
				// Expired gifts are removed here, so the score drops once a gift's 24 hours pass
				// and that sender's next gift can be accepted.
				if (iterator.next().getValue() <= System.currentTimeMillis()) {
					iterator.remove();
				}
			}
			unlocks = acceptedGifts.size() * 1000;
			if (incomingGifts != null) {
				HashMap<String, GameRequest> ims = new HashMap<String, GameRequest>();
				for (int r = 0; r < incomingGifts.getCount(); r++) {
					GameRequest rq = (GameRequest) incomingGifts.get(r);
					// Keyed by rq.c().a(), so several gifts under one key count once.
					ims.put(rq.c().a(), rq);
				}
				gifts = ims.size() * 100;
			}
			try {
				if (incomingWishes != null) {
					HashMap<String, GameRequest> ims = new HashMap<String, GameRequest>();
					for (int r = 0; r < incomingWishes.getCount(); r++) {
						GameRequest rq = (GameRequest) incomingWishes.get(r);
						boolean unlocked = true;
						List<Player> recipients = rq.j();
						String pid = null;
						// A wish is kept when none of its recipient keys is in acceptedGifts; it
						// is stored under the last recipient key checked.
						for (Player p: recipients) {
							pid = p.a();
							if (acceptedGifts.containsKey(pid)) {
								unlocked = false;
								break;
							}
						}
						if (unlocked) {
							ims.put(pid, rq);
						}
					}
					wishes = ims.size() * 100;
				}
				if (sentGifts != null) {
					int count = sentGifts.getCount();
					for (int u = 0; u < count; u++) {
						sentGifts.get(u);
					}
				}
				if (sentWishes != null) {
					int count = sentWishes.getCount();
					for (int u = 0; u < count; u++) {
						sentWishes.get(u);
					}
				}
			}
			catch (Exception ex2) {
			}
		}
		catch (Exception ex1) {
		}
		// Parts counted before an exception still add up; the result is persisted only when it
		// changed.
		score = wishes + (unlocks + gifts);
		if (score > 20000) { score = 20000; }
		if (score != requestScore) {
			requestScore = score;
			GameSettings.setInt("GPGSGWB", requestScore);
		}		
	}

	/**
	 * Shifts cloudSyncTime by the stored offset (seconds times 1000). Example: offset 3600 adds
	 * 3600000 ms. A shifted time below minTimeOffset becomes minTimeOffset plus the offset, and
	 * with useDeviceClock set and automatic time off, a time still in the past is raised to now.
	 * An offset of 0 changes nothing.
	 */
	private static void adjustSyncTime()
	{
		if (timeOffsetSeconds != 0) {
			cloudSyncTime += timeOffsetSeconds*1000;
			if (cloudSyncTime < minTimeOffset) {
				cloudSyncTime = minTimeOffset + timeOffsetSeconds*1000;
			}
			if (useDeviceClock && !AppUtils.isAutoTimeEnabled() && cloudSyncTime < GameSettings.now()) {
				cloudSyncTime = GameSettings.now();
			}
		}
	}

    @Override
    public final boolean isAvailable() { return true; }

    @Override
    public final int getAchievementPercent() { return achievementPercent; }

    /**
     * Display name of the signed-in person, or an empty string when signed out, when no name
     * exists or when the call throws.
     */
    @Override
    public final String getPlayerName()
    {
        try {
            if (isSignedIn()) {
	            PlusPerson player = PlusApi.people.getCurrentPerson(gameHelper.getApiClient());
	            if (player != null && player.getDisplayName() != null) {
	            	return player.getDisplayName();
	            }
            }
        } catch (Exception e) { }
        return "";
    }

	/**
	 * Runs after the helper connects. Order: register for quest events, accept any requests the
	 * helper received, attach the popup view, persist the signed-in flag, record the player,
	 * request cloud slot 3 and the sync slots, open the snapshot, run any pending action and
	 * finally load achievements, quests and requests.
	 */
	@Override
	public final void onSignInSucceeded() 
	{
		GamesApi.quests.registerListener(gameHelper.getApiClient(), this);
		if (gameHelper.getRequests() != null) { 
			acceptGifts(gameHelper.getRequests());
		}
		if (iXActivity.getPopupView() != null) { 
			GamesApi.setPopupView(gameHelper.getApiClient(), iXActivity.getPopupView());
		}
		// Only a success while the flag is false marks a change and persists GPGSSignedIn;
		// signedInChanged then forces a reload in loadPlayerData.
		if (!signedInFlag) {
			signedInChanged = true;
			signedInFlag = true;
			GameSettings.setBoolean("GPGSSignedIn", true);
		}
    	if (gameHelper != null) {
    		PlusPerson p = PlusApi.people.getCurrentPerson(gameHelper.getApiClient());
    		if (p != null) {
                playerName = p.getDisplayName();
                playerId = p.getId();
                TranslationBoost.registerTranslator(playerName, playerId);
            }
    	}
		// Slot 3 is requested first; its result sets cloudLoaded, which saveDailyState waits for.
		loadState(3);
		for(int k = 0; k < syncSlots.length; k++) {
			loadState(syncSlots[k]);
        }
		try {
			GamesApi.snapshots.open(gameHelper.getApiClient(), "sk3").setListener(snapshotOpenedCallback);
		}
		catch (Exception ex) {
		}
		if (pendingAction != null) {
			activity.runOnUiThread(pendingAction);
			pendingAction = null;
		}
    	if (gameHelper != null) {
    		loadPlayerData(signedInChanged);
    	}
	}

	/**
	 * Stops the play-time clock when the game is paused, except while a sign-in prompt
	 * (permissionAsked) or a Play Games screen (screenShown) is up; those pauses are counted as
	 * play.
	 */
	@Override
	public final void onPause() 
	{
		if (!backgrounded && !permissionAsked && !screenShown) {
        	accumulatePlayTimeIfStarted();
            backgrounded = true;
        }
	}

	/**
	 * Clears screenShown and restarts the clock only if onPause stopped it.
	 */
	@Override
	public final void onResume() 
	{
        screenShown = false;
        if (backgrounded) {
            backgrounded = false;
            sessionStart = System.currentTimeMillis();
        }
	}

	/**
	 * Runs once per start. Order: stop the clock and fold milliseconds into whole seconds, save
	 * the daily state immediately, commit the snapshot if slot 3 was written, release all buffers,
	 * then on the UI thread disconnect and drop the helper. Clearing gameHelper and
	 * plusLoginInProgress lets startGameHelper build a new helper later.
	 */
	@Override
	public final void stop() 
	{
		if (started) {
			started = false;
	        accumulatePlayTimeIfStarted();
	        // Example: 120 s committed plus 7500 ms gives 127 s; the extra 500 ms is lost with the
	        // reset to 0.
	        playTimeSeconds = (int) (playTimeSeconds + playTimeMillis / 1000L);
	        playTimeMillis = 0;
			saveDailyState(true);
			try {
				if (snapshotDirty && savedSnapshot != null) {
					String snapshotDesc = DateUtils.formatDateTime(activity, System.currentTimeMillis(), 
			            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE);
			        SnapshotChange meta = new SnapshotChange.Builder()
					.setDescription(snapshotDesc).setPlayedTime(playTimeSeconds * 1000L).build();
					GamesApi.snapshots.commitAndClose(gameHelper.getApiClient(), savedSnapshot, meta);
					savedSnapshot = null;
				}
			}
			catch (Exception ex) {
			}
			releaseQuests();
			releaseSentRequests();
			releaseReceivedRequests();
			releaseAchievements();
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					try {
						if (gameHelper != null) {
							GameHelper helper = gameHelper;
							helper.assertConfigured("onStop");
							if (helper.apiClient.isConnected()) {
								helper.apiClient.disconnect();
							}
							helper.connecting = false;
							helper.expectingResolution = false;
							helper.activity = null;
							gameHelper = null;
							plusLoginInProgress = false;
						}
					}
					catch (Exception e) {
					}
				}
	    	});
		}
	}

	/**
	 * Saves game state slot 0 to 3 to the cloud, wrapped by buildSavePayload and gzipped. Nonzero
	 * flags both bypass the wait for the slot's first cloud read and make the write immediate.
	 * Returns 1 only when the write was handed on while signed in, else 0.
	 */
	@Override
	public final int saveState(final int stateKey, final byte[] data, final int flags)
	{
		if (GameSettings.debug && stateKey != 3) {
			String msg = "Updated State of " + data.length + " bytes [" + stateKey + "]";
			if (flags != 0) msg += "immediately ";
			msg += "[" + stateKey + "]";
			ToastQueue.showToast(msg);
		}
		if (stateKey < 0 || stateKey > 3) {
			return 0;
		}
		if (!cloudSlotReceived[stateKey] && flags == 0) {
			if (GameSettings.debug && stateKey != 3) {
				ToastQueue.showToast("Data not received from cloud yet. Sync delayed." + "[" + stateKey + "]");									
			}
			return 0;
		}
		try {
			if (isSignedIn()) {
				saveToCloud(stateKey, AppUtils.gzipCompress(buildSavePayload(data)), flags != 0);
				return 1;
			}
		} catch (Exception e) { }
		return 0;
	}

	/**
	 * Requests a slot from the cloud; the result arrives through cloudCallback in
	 * onCloudStateLoaded. Returns 1 if the request was sent while signed in.
	 */
	@Override
	public final int loadState(final int stateKey) 
	{
		try {
            if (isSignedIn()) {
				if (GameSettings.debug && stateKey != 3) {
					ToastQueue.showToast("Requesting data from the cloud " + " [" + stateKey + "]");									
				}
                CloudStateApi.load(gameHelper.getApiClient(), stateKey).setListener(cloudCallback);
				return 1;
            }
        } catch (Exception e) {}
		return 0;
	}

	/**
	 * 1 when the achievement is in the loaded buffer and its m() is 0, else 0, including before
	 * any load.
	 */
	@Override
	public final int isAchievementUnlocked(String k)
	{
		Achievement a = findAchievement(k);
		return a != null && a.m() == 0 ? 1 : 0;
	}

	/**
	 * v is reported as absolute steps.
	 */
	@Override
	public final int setAchievementSteps(String k, int v)
	{
		return reportAchievement(k, v, true);
	}

	/**
	 * v is a percentage. When no helper exists, no prompt is pending, online use is not rejected,
	 * the UI hint is not 2 and v is at least 100, a sign-in prompt is shown and the value is
	 * applied after sign-in; otherwise it is applied directly. v is returned in both cases.
	 */
	@Override
	public final int setAchievementProgress(final String k, int v)
	{
		if (gameHelper == null && !isSignedIn() && !permissionPending && !onlineRejected && 
			iXActivity.getUIHint() != 2 && v >= 100) {
			permissionPending = true;
			permissionAsked = true;
			iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
			final int value = v;
			showSignInPrompt("Congratulations - you've been awarded an achievement! " +
				               "Sign in to share your achievements with your friends " +
		                       "and use cloud save to keep your progress safe across all your devices.",
				new Runnable() 
			    {
					@Override
					public final void run()  
					{
						iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
			            if (gameHelper == null) {
			            	setOnlineRejected(false);
			            }
			            instance.updateAchievementProgress(k, value);
			            permissionAsked = false;
			            permissionPending = false;
					}
				}, new Runnable()  
			    {
					@Override
					public final void run()  
					{
			            iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
		                setOnlineRejected(true);
			            permissionAsked = false;
			            permissionPending = false;
					}
				}
		    );
		}
		else {
            v = updateAchievementProgress(k, v);
		}
		return v;
	}

	/**
	 * Loads leaderboard scores asynchronously and returns a ticket, or 0 when games are unusable.
	 * The low byte of flags picks the span and collection passed on, and bit 8 selects
	 * player-centered scores. Example: flags 0x103 gives period 3, so span 0 and collection 1,
	 * centered.
	 */
	@Override
	public final int requestScores(final int leaderboard, final int flags, final int maxResults)
	{
		if (instance != null && canUseGames()) {
			requestCounter++;
			final int ticket = requestCounter;
	        activity.runOnUiThread(new Runnable() {
	        	@Override
	            public final void run() {
					try {
						int span = 2;
						int collection = 0;
						String leaderboardId = leaderboardIds[leaderboard];
						// Period mapping: 0 keeps span 2 and collection 0; 1 sets collection 1; 2
						// span 0; 3 span 0 and collection 1; 4 span 1; 5 span 1 and collection 1;
						// any other value span 0.
						int period = flags & 0xFF;
						boolean centered = ((flags >> 8) & 0x01) != 0;
						if (period != 0) {
							if (period == 1) {
								collection = 1;
							} else if (period == 2) {
								span = 0;
							} else if (period == 3) {
								span = 0;
								collection = 1;
							} else if (period == 4) {
								span = 1;
							} else if (period == 5) {
								collection = 1;
								span = 1;
							} else {
								span = 0;
							}
						}
						try {
						  // Waits 100 ms on the UI thread before sending the request.
						  Thread.sleep(100);
				        } catch (Exception e1) {
				        }
				        (centered
				                ? GamesApi.leaderboards.loadPlayerCenteredScores(gameHelper.getApiClient(), leaderboardId, span, collection, maxResults)
				                : GamesApi.leaderboards.loadTopScores(gameHelper.getApiClient(), leaderboardId, span, collection, maxResults))
				        .setListener(new ResultListener() {
				        	@Override
				        	public final void onResult(ApiResult result) {
				        		LeaderboardsApi.ScoresResult loadScoresResult = (LeaderboardsApi.ScoresResult) result;
			    				// Scores are parsed for status 0, or for status 3 when a score
			    				// list came back; any other result reports null arrays under the
			    				// same ticket.
			    				if (loadScoresResult.getStatus().getCode() != 0 && (loadScoresResult.getStatus().getCode() != 3 || loadScoresResult.getScores() == null)) {
	    				        	iXOnline.onScoresLoaded(ticket, null, null, null);
			    				}
			    				else {
	    				            ScoreList buffer = loadScoresResult.getScores();
	    				            int scoreCount = buffer.getCount();
	    				            String[] names = new String[scoreCount];
	    				            int[] ranks = new int[scoreCount];
	    				            int[] scores = new int[scoreCount];
	    				            for (int i = 0; i < scoreCount; i++) {
	    				                ScoreEntry scoreRow = buffer.get(i);
	    				                names[i] = scoreRow.getPlayerName();
	    				                // Ranks and raw scores are narrowed to int.
	    				                ranks[i] = (int) scoreRow.getRank();
	    				                scores[i] = (int) scoreRow.getRawScore();
	    				            }
	    				        	iXOnline.onScoresLoaded(ticket, scores, names, ranks);
			    				}
				        	}
			    		});
					} catch (Exception ex) {
					}
	            }
			});
	        // The ticket is the counter value. The same number goes to onScoresLoaded so callers
	        // can match the result.
	        return ticket;
		}
        return 0; 
	}

	/**
	 * Accepts only 1 to 99999; other values leave the current value, which is returned.
	 */
	@Override
	public final int setAchievementPercent(int v)
	{
        if (v > 0 && v < 100000) {
        	achievementPercent = v;
        }
        return achievementPercent;
	}

	/**
	 * Accepts a name or an id and returns the id at the matching index, or null when neither list
	 * contains k.
	 */
	protected static String resolveAchievementId(String k)
	{
		int index = -1;
		for (int a = 0; a < achievementNames.length; a++) { 
			if (k.equals(achievementNames[a]) || k.equals(achievementIds[a])) {
				index = a; 
				break; 
			}
		}
    	String id = null;
    	if (index >= 0 && index < achievementIds.length) { id = achievementIds[index]; }
    	return id;
	}

	/**
	 * Linear search of the loaded buffer for the resolved id; null when k is null, the buffer is
	 * missing or closed, or no entry matches.
	 */
	private static Achievement findAchievement(String k)
	{
		if (k == null || achievementBuffer == null || achievementBuffer.isClosed()) { return null; }
		String id = resolveAchievementId(k);
    	if (id != null) {
			for (int i = 0; i < achievementBuffer.getCount(); i++) {
			    Achievement a = achievementBuffer.get(i);
	            if (id.equals(a.a())) { return a; }
		    }
    	}
		return null;
	}

	/**
	 * Divisor for a chain id: 1 when the id is not in chainIds or its step is 0 or less. Example:
	 * the third chainIds slot gives 50.
	 */
	protected static int stepsFor(String k)
	{
		int steps = 1;
		for (int a = 0; a < chainIds.length; a++) {
			if (chainIds[a] != null && k.equals(chainIds[a])) {
				steps = chainSteps[a];
				break;
			} 
		}
		return steps <= 0 ? 1 : steps;
	}

	/**
	 * isSignedIn only checks the connection; canUseGames also requires that online use was not
	 * rejected and no reload is pending.
	 */
	protected static boolean isSignedIn() { return gameHelper != null && gameHelper.isSignedIn(); }

	public static boolean canUseGames() { return !onlineRejected && !reloadRequested && gameHelper != null && gameHelper.isSignedIn(); }

	/**
	 * Adds v to the achievement for key k. A key found in aliasKeys or aliasValues also increments
	 * the event at that index of aliasValues first. Returns v.
	 */
	@Override
	public final int incrementAchievement(String k, int v)
	{
		int index = 0;
		while (true) {
			if (index >= aliasKeys.length) {
				index = -1;
				break;
			}
			if (k.equals(aliasKeys[index]) || k.equals(aliasValues[index])) {
				break;
			}
			index++;
		}
		String eventId = null;
		if (index >= 0 && index < aliasValues.length) {
			eventId = aliasValues[index];
		}
		if (eventId != null) {
			GamesApi.events.increment(gameHelper.getApiClient(), eventId, v);
		}
		return reportAchievement(k, v, false);
	}

	/**
	 * Applies a percentage v on the UI thread. When a.b() is 0, v of at least 100 reveals it (m()
	 * 2) and unlocks it (m() not 0). Otherwise the target is a.j() * v / 100 steps, sent only when
	 * above a.n(); a.j() 200 and v 30 give 60. An achievement missing from the buffer is unlocked
	 * by id when v reaches 100.
	 */
	public final int updateAchievementProgress(final String k, final int v)
	{
		if (instance != null && canUseGames() && v != 0 && isSignedIn()) {
        	activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					try {
						if (!canUseGames()) { return; }
						String id = resolveAchievementId(k);
						Achievement a = findAchievement(k);
						if (a != null) {
							if (a.b() == 0) {
								if (v >= 100) {
									if (a.m() == 2) { revealAchievement(id); }
									if (a.m() != 0) {
			            			    GamesApi.achievements.unlockImmediate(gameHelper.getApiClient(), id).setListener(achievementCallback);
										reloadAchievements(false);
									}
								}
							}
							else {
								a.j();
								int steps = a.j() * v / 100;
								if (a.m() != 0 && steps > a.n()) {
									GamesApi.achievements.setSteps(gameHelper.getApiClient(), id, steps); 
									reloadAchievements(false);
								}
							}
						}
						else if (v >= 100) {
							GamesApi.achievements.unlock(gameHelper.getApiClient(), id);
						}
					}
					catch (Exception e) {
					}
				}
	    	});
		}
		return v;
	}

	/**
	 * Saves the daily record locally and, when signed in and slot 3 has been read, writes it to
	 * slot 3 as well; the combined score is refreshed at the end either way. now makes the cloud
	 * write immediate.
	 */
	protected final void saveDailyState(boolean now)
	{
		try {
	        // The local settings are posted to the UI thread; the cloud write below does not wait
	        // for them.
	        activity.runOnUiThread(new Runnable() {
	        	@Override
	            public final void run() {
	        		try {
		                GameSettings.setUserLong("OUGPGSLPT", cloudSyncTime);
		                GameSettings.setUserInt("OUGPGSDVC", dailyVideoCount);
		                GameSettings.setUserInt("OUGPGST", playTimeSeconds);
		                GameSettings.setUserInt("OUGPGSTD", dayStreak);
		                GameSettings.setUserInt("OUGPGSCD", dailyCounter);
	        		}
	        		catch (Exception e) {
	        		}
	            }
	        });
			if (isSignedIn() && cloudLoaded) {
			    // Slot 3 record, version 2. The fixed part before the gift entries ends at byte 80:
			    // 2+2, 4+4, 8+8+8, 4+4+4+4, 8, 8, then 4+4+4.
			    // Each gift then adds 8 + 4 bytes, its id and one zero byte.
			    ByteBuffer b = ByteBuffer.allocate(1024);
				b.putShort((short)2); // version
				b.putShort((short)0);
				b.putInt(dayStreak);
				b.putInt(dailyCounter);
				b.putLong(cloudSyncTime);
				b.putLong(lastChallengeTime);
				b.putLong(lastShareTime);
				b.putInt(dailyVideoCount);
				b.putInt(playTimeSeconds);
				b.putInt(0);
				b.putInt(promoValue);
				b.putLong(promoExpiry);
				// onCloudStateLoaded reads this field as exactly 8 bytes through readFixedString.
				// Shorter codes are zero-padded here and the padding is trimmed on read; longer
				// ones keep their first 8 bytes, so the layout stays aligned.
				String code = promoCode;
				if (code == null) {
					for (int s = 0; s < 8; s++) { b.put((byte)0x00); }
				}
				else {
					byte[] bytes = code.getBytes();
					int length = bytes.length;
					if (length < 8) {
						b.put(bytes, 0, length);
						for (int s = 0; s < 8 - length; s++) { b.put((byte)0x00); }
					}
					else {
						b.put(bytes, 0, 8);
					}
				}
				b.putInt(0);
				b.putInt(0);
				// onCloudStateLoaded reads the count, then for each gift skips the 1000 and keeps
				// the entry only if its expiry is still ahead.
				b.putInt(acceptedGifts.size());
				Iterator<Map.Entry<String, Long>> iterator = acceptedGifts.entrySet().iterator();
				Map.Entry<String, Long> entry;
				int length = 80;
				while (iterator.hasNext()) {
					entry = iterator.next();
					String sender = entry.getKey();
					b.putLong(entry.getValue());
					b.putInt(1000);
					putFixedString(b, sender, 256);
					// Example: a 20-character key adds 12 + 21 = 33 to length.
					length += 12 + (sender.length() + 1);
				}
				((Buffer) b).limit(length);
				saveToCloud(3, AppUtils.gzipCompress(b.array()), now);
			}
		}
		catch (Exception ex) {
		}
		// Runs even when the save failed, so the combined score and its maximum follow the latest
		// counters.
		refreshScore();
	}

	/**
	 * Handles a loaded cloud slot. Slot 3 holds the daily record, parsed field by field; slots 0
	 * to 2 hold a game state behind the buildSavePayload header, passed with that header to
	 * iXOnline.onCloudDataLoaded along with a flag telling whether this install wrote it.
	 */
	protected final void onCloudStateLoaded(int status, int stateKey, byte[] data)
	{
		if (stateKey >= 0 && stateKey <= 3) {
			// The slot counts as received for any status, so saveState can write it afterwards
			// even if the read failed.
			cloudSlotReceived[stateKey] = true;
		}
		try {
			// For slot 3, a 2002 status (no record in the cloud yet) skips parsing, lets the local
			// record be written there and runs the daily check against local state.
			if (status == 2002 && stateKey == 3) {
				cloudLoaded = true;
				checkDailyReward(false);
			}
			else if (data != null && (status == 0 || cloudSyncEnabled && status == 3)) {
				if (stateKey == 3) {
	                try {							
						ByteBuffer buf = ByteBuffer.wrap(AppUtils.gzipDecompress(data));
						short metaVersion = buf.getShort();
						buf.getShort();
						dayStreak = buf.getInt();
						dailyCounter = buf.getInt();
						cloudSyncTime = buf.getLong();
						// The corrected time is what the daily check below compares.
						adjustSyncTime();
						lastChallengeTime = buf.getLong();
						lastShareTime = buf.getLong();
						// Records below version 2 end after the share time; the later fields keep
						// their current values.
						if (metaVersion >= 2) {						
							dailyVideoCount = buf.getInt();
							playTimeSeconds = buf.getInt();
							buf.getInt();
							promoValue = buf.getInt();
							promoExpiry = buf.getLong();
							promoCode = readFixedString(buf);
							// A promo whose expiry has passed is cleared on load; an expiry of 0
							// keeps it.
							if (System.currentTimeMillis() >= promoExpiry && promoExpiry != 0) {
								promoCode = null;
								promoExpiry = 0;
								promoValue = 0;
							}
							buf.getInt();
							buf.getInt();
							int count = buf.getInt();
							// The gift map is rebuilt from the record, dropping entries already
							// expired or without a key.
							acceptedGifts = new HashMap<String, Long>();
							for (int p = 0; p < count; p++) {
								Long key = buf.getLong();
								buf.getInt();
								String n = readNullableString(buf);
								if (System.currentTimeMillis() < key && n != null) {
									acceptedGifts.put(n, key);
								}
							}
						}
					} catch (Exception ex2) {
					}
					// Set even when parsing stopped with an exception, so saving and the daily
					// check go ahead with whatever was read.
					cloudLoaded = true;
					checkDailyReward(false);
					recomputeRequestScore();
				}
				else {
					byte[] payload = AppUtils.gzipDecompress(data);
			        UUID installID = UUID.fromString(GameSettings.getInstallId());
					ByteBuffer buf = ByteBuffer.wrap(payload);
					// buildSavePayload writes 64 as the first short, so its payloads read here as
					// a version above 48 and carry the origin UUID; records with 48 or less are
					// read without it.
					short version = buf.getShort();
					buf.getShort();
					buf.getInt();
					long ts = buf.getLong();
					UUID originId;
					if (version > 48) {
						long most = buf.getLong();
						long least = buf.getLong();
						originId = new UUID(most, least);
					}
					else {
						originId = null;
					}
					// The next 32 bytes are the device name; trim removes the zero padding.
					byte[] name = new byte[MAX_DEVICE_NAME_LEN];
					buf.get(name, 0, MAX_DEVICE_NAME_LEN);
					String devName = new String(name, "US-ASCII").trim();
					if (GameSettings.debug && stateKey != 3) {
						String msg = "Loaded " + data.length + " bytes from the cloud ";
						ToastQueue.showToast(msg + " [" + stateKey + "]");
					}
					// Payloads of 48 bytes or less are not passed on.
					if (payload.length > 48) {
						iXOnline.onCloudDataLoaded(stateKey, payload, version, 
								(originId != null && originId.compareTo(installID) == 0) ? 1 : 0);
					}
					// Data written by another install shows a toast naming the device and time. It
					// repeats only for a new device-and-time key and at most once a minute, unless
					// debug is on, and then achievements, quests and requests are reloaded.
					if (originId != null && originId.compareTo(installID) != 0) {
			            String nagKey = devName + ts;
						String currentKey = GameSettings.getString("GPGSCSDID" + stateKey);
						if ((currentKey == null || !nagKey.equals(currentKey)) && System.currentTimeMillis() - lastToastTime > 60000L || GameSettings.debug) {
							GameSettings.setString("GPGSCSDID" + stateKey, nagKey);
		                    Toast toast = Toast.makeText(activity, "Game State Loaded From Cloud (" + devName + " - " + 
								DateUtils.formatDateTime(activity, ts, 
									DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | 
									DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE
								) + ")", Toast.LENGTH_LONG);
	                        TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
	                        if (textView != null) { 
	                        	textView.setGravity(Gravity.CENTER); 
	                        }	
	                        toast.show();
							lastToastTime = System.currentTimeMillis();
							if (gameHelper != null) {
								loadPlayerData(true);					
							}
						}
					}
				}
			}
		}
		catch (Exception ex3) {
		}
	}

	/**
	 * Sends the chosen data for a conflicted slot; the result comes back through cloudCallback.
	 */
	protected final void resolveCloudConflict(int stateKey, String version, byte[] data)
	{
		CloudStateApi.resolve(gameHelper.getApiClient(), stateKey, version, data).setListener(cloudCallback);
	}

	/**
	 * Stores a new achievement buffer, recomputes achievementPercent, refreshes the score, syncs
	 * chains, counts an accepted invite and, once per process, replays locally stored progress.
	 * Any result clears achievementsLoading; status 7 sets reloadRequested.
	 */
	public final void onAchievementsLoaded(int status, AchievementList list)
	{
		achievementsLoading = false;
		if (status == 0) {
			releaseAchievements();
			achievementBuffer = list;
			try {
				int total;
				if (achievementBuffer != null) {
					total = 0;
					for (int i = 0; i < achievementBuffer.getCount(); i++) {
						Achievement a = achievementBuffer.get(i);
						// Each achievement is worth a.q() with a floor of 500. With b() 0 it
						// counts fully when m() is 0; otherwise, unless m() is 2, it counts the
						// share a.n() of a.j(), clamped to 0 through a.j().
						int xp = (int) a.q();
						if (xp < 500) {
							xp = 500;
						}
						if (a.b() == 0) {
							if (a.m() == 0) {
								total += xp;
							}
						}
						else if (a.m() != 2) {
							int current = a.n();
							int max = a.j();
							if (current < 0) {
								current = 0;
							}
							if (current > max) {
								current = max;
							}
							if (max != 0 && current > 0) {
								// Example: worth 1000 with 30 of 120 steps adds 1000 * 30 / 120 =
								// 250.
								total += current * xp / max;
							}
						}
					}
				}
				else {
					total = 0;
				}
				// total * 10000 / 100000 equals total / 10 in integer terms. Example: three full
				// achievements at the 500 floor give 1500 and a percent of 150.
				int percent = total * 10000 / 100000;
				if (percent != achievementPercent) {
					achievementPercent = percent;
					GameSettings.setInt("GPGSPC", achievementPercent);
				}
			}
			catch (Exception ex) {
			}
			refreshScore();
			syncChainedAchievements();
			// An invite counts as CAccepts unless its sender id matches the signed-in person;
			// either way it is handled only once.
			if (inviteReceived && !inviteHandled) {
				PlusPerson person;
				boolean ownInvite = inviteSenderId != null && gameHelper != null
						&& (person = PlusApi.people.getCurrentPerson(gameHelper.getApiClient())) != null
						&& inviteSenderId.equals(person.getId());
				if (!ownInvite) {
					countAchievement("CAccepts");
				}
				inviteReceived = false;
				inviteHandled = true;
			}
			// Runs once per process: each locally stored OLA value above 0 is applied through
			// setAchievementProgress by id, then chains are synced again.
			if (!achievementSyncStarted) {
				achievementSyncStarted = true;
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						try {
							if (canUseGames()) {
								for (int i = 0; i < achievementIds.length; i++) {
									int v = GameSettings.getInt("OLA" + achievementNames[i]);
									if (v > 0) {
										try {
											setAchievementProgress(achievementIds[i], v);
										}
										catch (Exception e) {
										}
									}
								}
							}
						}
						catch (Exception e) {
						}
						syncChainedAchievements();
					}
				});
			}
		}
		else if (status == 7) {
			reloadRequested = true;
		}
	}

	/**
	 * Drops any pending action and clears both prompt flags, so the next prompt can be shown.
	 */
	@Override
	public final void onSignInFailed() 
	{
		if (pendingAction != null) {
			pendingAction = null;
		}
		permissionAsked = false;
		permissionPending = false;
	}

	/**
	 * Sets the activity, starts the session clock and a BoostManager, reads an invite deep link
	 * from the launch intent, then on first call restores the rejection and sign-in flags and
	 * posts helper start and daily load to the UI thread.
	 */
	@Override
	public final void start(int flags)
	{
        activity = iXActivity.m_Activity;
		sessionStart = System.currentTimeMillis();
		BoostManager.setKrillType();
		boostManager = new BoostManager();
		try {
            String inviteString = ShareIntents.getDeepLinkId(activity.getIntent());
            if (inviteString != null) {
    	        if (inviteString != null) {
    		        // The link is decoded and gunzipped, then read in the layout
    		        // launchChallengeIntent writes: the two shorts and int are skipped, then come
    		        // the chain UUID and the share UUID.
    		        ByteBuffer buf = ByteBuffer.wrap(AppUtils.gzipDecompress(AppUtils.decodeBytes(inviteString)));
    		        buf.getShort();
    		        buf.getShort();
    		        buf.getInt();
    		        long most = buf.getLong();
    		        long least = buf.getLong();
        			inviteChainUuid = new UUID(most, least);
        			most = buf.getLong();
    		        least = buf.getLong();
        			inviteShareUuid = new UUID(most, least);
        			// The writer's mode, score and answered score arrive here in that order.
        			inviteMode = buf.getInt();
        			inviteScore = buf.getInt();
        			inviteAnsweredScore = buf.getInt();
        			buf.getInt();
        			inviteSenderId = readNullableString(buf);
        			inviteSenderName = readNullableString(buf);
        			inviteData1 = readNullableString(buf);
        			inviteData2 = readNullableString(buf);
        			// An invite is kept only with a nonzero score and both sender fields; the
        			// fifth string is then skipped, and the mode and score go to iXOnline as
        			// values 3 and 4.
        			if (inviteScore != 0 && inviteSenderId != null && inviteSenderName != null) {
        				readNullableString(buf);
        				inviteHasScore = true;
        				inviteReceived = true;
        				iXOnline.setValue(3, inviteMode);
        				iXOnline.setValue(4, inviteScore);
        			}
    	        }
    	        // Reached for any deep link, whether or not it held a usable invite, unless
    	        // decoding threw first.
    	        GameSettings.markInviteHandled();
            }
        }
        catch (Exception ex) {
        }
		// Runs the setup on the first call, or again after stop() has cleared started.
		if (!started && !starting) {
	        starting = true;
	        onlineRejected = GameSettings.getBoolean("OnlineRejected");
		    signedInFlag = GameSettings.getBoolean("GPGSSignedIn");
	        startupMode = flags;
	        activity.runOnUiThread( new Runnable()
	        {
	        	@Override
	            public final void run()
	            {
	        		try {
		            	startGameHelper();
		            	loadDailyState();
			        }
			        catch (Exception e) {
			        }
	                // Set even when helper start or the daily load threw, so start() does not
	                // retry.
	                started = true;
		    		starting = false;
	            }
	        });
		}
	}

	/**
	 * Builds and starts the Play Games helper and its client; sign-in results reach this class
	 * through the listener set to instance.
	 */
	protected static void startGameHelper()
    {
		// Returns unless the player was signed in before or has just accepted a sign-in. Once
		// plusLoginInProgress is set, later calls return here until stop() drops the helper.
		if (onlineRejected || (!signedInFlag && !plusLoginPending) || plusLoginInProgress) { return; }
    	plusLoginInProgress = true;
        // Records in settings that a login was started.
        GameSettings.setBoolean("GPGSPlusLogin", true);
        GameSettings.getBoolean("GPGSPlusLogin");
        GameHelper helper = new GameHelper(activity);
        gameHelper = helper;
        PlusApi.Options plusOptions = PlusApi.Options.builder().build();
        if (helper.clientBuilder != null) {
        	throw new IllegalStateException("GameHelper: you cannot call set*ApiOptions after the client builder has been created. Call it before calling createApiClientBuilder() or setup().");
        }
        helper.plusOptions = plusOptions;
        GameHelper setupHelper = gameHelper;
        if (setupHelper.setupDone) {
        	throw new IllegalStateException("GameHelper: you cannot call GameHelper.setup() more than once!");
        }
        setupHelper.listener = instance;
        new StringBuilder("Setup: requested clients: ").append(setupHelper.requestedClients);
        if (setupHelper.clientBuilder == null) {
        	if (setupHelper.setupDone) {
        		throw new IllegalStateException("GameHelper: you called GameHelper.createApiClientBuilder() after calling setup. You can only get a client builder BEFORE performing setup.");
        	}
        	// requestedClients bits choose the APIs: 1 games, 2 Plus, 4 cloud state with the Drive
        	// app folder.
        	ApiClient.Builder builder = new ApiClient.Builder(setupHelper.activity, setupHelper, setupHelper);
        	if ((setupHelper.requestedClients & 1) != 0) {
        		builder.addApi(GamesApi.API, setupHelper.gamesOptions);
        		builder.addScope(GamesApi.SCOPE);
        	}
        	if ((setupHelper.requestedClients & 2) != 0) {
        		builder.addApi(PlusApi.API, setupHelper.plusOptions);
        		builder.addScope(PlusApi.SCOPE);
        	}
        	if ((setupHelper.requestedClients & 4) != 0) {
        		builder.addApi(CloudStateApi.API);
        		builder.addScope(CloudStateApi.SCOPE);
        		builder.addApi(DriveApi.API);
        		builder.addScope(DriveApi.APP_FOLDER);
        	}
        	setupHelper.clientBuilder = builder;
        }
        setupHelper.apiClient = setupHelper.clientBuilder.build();
        setupHelper.clientBuilder = null;
        setupHelper.setupDone = true;
        // Connects at once only for a player flagged as signed in; otherwise notifyListener(false)
        // is posted for 1 s later, and connecting is left to a user sign-in from the prompt.
        boolean connectOnStart = signedInFlag;
        new StringBuilder("Forcing mConnectOnStart=").append(connectOnStart);
        gameHelper.connectOnStart = connectOnStart;
        final GameHelper startHelper = gameHelper;
        startHelper.appContext = (startHelper.activity = activity).getApplicationContext();
        startHelper.assertConfigured("onStart");
        if (startHelper.connectOnStart) {
        	if (!startHelper.apiClient.isConnected()) {
        		startHelper.connecting = true;
        		startHelper.apiClient.connect();
        	}
        }
        else {
        	startHelper.handler.postDelayed(new Runnable() {
        		@Override
        		public final void run() {
        			startHelper.notifyListener(false);
        		}
        	}, 1000L);
        }
        plusLoginPending = false;
    }

	/**
	 * Shows a screen when signed in, when a prompt is already pending, or for screens needing no
	 * sign-in; otherwise prompts first and shows the screen once sign-in succeeds. No, thanks sets
	 * onlineRejected.
	 */
	@Override
	public final void showScreen(final int screen, final int param)
	{
		if (instance != null) {
			try {
				if (gameHelper != null && isSignedIn() || permissionPending || screen == 0 || isSilentScreen(screen)) {
					displayScreen(screen, param);
				}
				else {
					permissionPending = true;
					permissionAsked = true;
					iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");
					showSignInPrompt("Sign in to Google Play Games to track your achievements and share your scores with your friends and use cloud save to keep your progress safe across all your devices.",
						new Runnable() {
							@Override
							public final void run() {
								iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
								if (gameHelper == null) {
									setOnlineRejected(false);
								}
								displayScreen(screen, param);
								permissionAsked = false;
								permissionPending = false;
							}
						}, new Runnable() {
							@Override
							public final void run() {
								iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
								setOnlineRejected(true);
								permissionAsked = false;
								permissionPending = false;
							}
						});
				}
			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * Request codes 8230 to 8239 belong to the share, challenge and request flows, and any nonzero
	 * result code counts as done for them. Other codes go to the helper: result 10001 signs out,
	 * and code 9001 finishes a sign-in resolution.
	 */
	@Override
	public final void onActivityResult(int requestId, int resultCode, Intent intent)
	{
		try {
	        if (requestId >= 8230 && requestId <= 8239) /* Share */ {
	        	if (resultCode != 0) {
	        		if (requestId == 8230 && resultCode != 0) {
						long time = System.currentTimeMillis();
						// Shares are counted at most once per calendar day; value 7 is set to 1 on
						// iXOnline for every completed share.
						if (AppUtils.isDifferentDay(lastShareTime, time)) {
			        		countAchievement("Shares");
							lastShareTime = time;
				            saveDailyState(false);
						}
		        		iXOnline.setValue(7, 1);
	        		}
	        		else if (requestId == 8231 && resultCode != 0) {
						long time = System.currentTimeMillis();
						if (AppUtils.isDifferentDay(lastChallengeTime, time)) {
			        		countAchievement("CStarts");
							lastChallengeTime = time;
				            saveDailyState(false);
						}
	        		}
	        		else if (requestId == 8232 && resultCode != 0) {
		        		countAchievement("CWins");
	        		}
	        		else if (requestId == 8233 && resultCode != 0) {
		        		countAchievement("CDraws");
	        		}
	        		else if (requestId == 8234) { /* Send Gift */
			            // Result 10007 is treated as a failed send; anything else reloads both
			            // request lists and counts the send.
			            if (resultCode == 10007) {
							ToastQueue.showToast(
			    					"Sorry but we've been unable to send your gift. Please try again later.");
				    		Analytics.track("GPGS", "Gift", "Failed");
			            }
			            else {
			    			requestGiftsAndWishes();
			        		countAchievement("Gifts");
							ToastQueue.showToast(
			    					"Your gift has been sent successfully!");
			    			Analytics.track("GPGS", "Gift", "Sent");
			            }
	        		}
	        		else if (requestId == 8235) { /* Send Wish */
			            if (resultCode == 10007) {
							ToastQueue.showToast("Sorry but we've been unable to send your wish. Please try again later.");
			    			Analytics.track("GPGS", "Wish", "Failed");
			            }
			            else {
			    			requestGiftsAndWishes();
			        		countAchievement("Wishes");
			    			ToastQueue.showToast("Your wish has been sent successfully!");
			    			Analytics.track("GPGS", "Wish", "Sent");
			            }
	        		}
	        		else if (requestId == 8236 && resultCode == -1 && intent != null) {
	    	            acceptGifts(GamesApi.requests.fromIntent(intent));
	        		}
	        	}
	        }
	        else if (gameHelper != null) {
	            if (resultCode == 10001) {
		            signOut();
	            }
	            else {
	            	GameHelper helper = gameHelper;
	            	new StringBuilder("onActivityResult: req=").append(requestId == 9001 ? "RC_RESOLVE" : String.valueOf(requestId))
	            			.append(", resp=").append(GameHelperUtils.describeResponse(resultCode));
	            	if (requestId == 9001) {
	            		helper.expectingResolution = false;
	            		if (helper.connecting) {
	            			// During a connect, OK (-1) or 10001 reconnects; a cancel (0) stops
	            			// connecting, disconnects and raises the stored cancellation count by
	            			// one; anything else gives up with the connection error.
	            			if (resultCode == -1) {
	            				helper.connect();
	            			}
	            			else if (resultCode == 10001) {
	            				helper.connect();
	            			}
	            			else if (resultCode == 0) {
	            				helper.signInCancelled = true;
	            				helper.connectOnStart = false;
	            				helper.userInitiatedSignIn = false;
	            				helper.failureReason = null;
	            				helper.connecting = false;
	            				helper.apiClient.disconnect();
	            				int previous = helper.getSignInCancellations();
	            				int current = helper.getSignInCancellations();
	            				SharedPreferences.Editor editor = helper.appContext.getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).edit();
	            				editor.putInt("KEY_SIGN_IN_CANCELLATIONS", current + 1);
	            				editor.commit();
	            				new StringBuilder("onAR: # of cancellations ").append(previous).append(" --> ").append(current + 1)
	            						.append(", max ").append(helper.maxSignInCancellations);
	            				helper.notifyListener(false);
	            			}
	            			else {
	            				new StringBuilder("onAR: responseCode=").append(GameHelperUtils.describeResponse(resultCode)).append(", so giving up.");
	            				helper.giveUp(new GameHelper.SignInFailure(helper.connectionResult.getErrorCode(), resultCode));
	            			}
	            		}
	            	}
	            }
	        }
		}
		catch (Exception ex) {
		}
	}

	/**
	 * For key challenger in any letter case, the first word of the invite sender's name: a first
	 * space at index 3 returns 3 characters, while a space at index 0 or 1, or none, returns the
	 * whole name. Other keys give an empty string.
	 */
	@Override
	public final String getChallengeText(String k)
	{
		if (k.toLowerCase().equals("challenger") && inviteSenderName != null) {
			int i = inviteSenderName.indexOf(" ");
			return i > 1 ? inviteSenderName.substring(0, i) : inviteSenderName;
		}
		else {
			return "";
		}
	}

	/**
	 * Needs a helper and no rejection. When signed out and no prompt is open it prompts, and the
	 * Sign In path submits the score when pendingAction runs after sign-in; when a prompt is
	 * already open the score is not sent.
	 */
	@Override
	public final void reportScore(final int leaderboard, final int score)
	{
		boolean rejected = onlineRejected;
		if (!rejected && gameHelper != null) {
			if (!isSignedIn() && !permissionPending && !rejected) {
				permissionPending = true;
				iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "No");
				showSignInPrompt("Sign in now to Google Play Games to upload this score, save your achievements and share your progress with friends and across your devices.",
					new Runnable() {
						@Override
						public final void run() {
							iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "No");
							permissionAsked = false;
							permissionPending = false;
							submitScore(leaderboard, score);
						}
					}, new Runnable() {
						@Override
						public final void run() {
							iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "No");
							setOnlineRejected(true);
							permissionAsked = false;
							permissionPending = false;
						}
					});
			}
			else if (!rejected && !permissionPending) {
				submitScore(leaderboard, score);
			}
		}
	}

	/**
	 * A score of 0 is replaced by the best score for mode, or 1 when there is none. Uses request
	 * code 8231, counted as CStarts at most once a day.
	 */
	@Override
	public final int createChallenge(String title, String message, String extra, int mode, int score)
	{
		if (score == 0) {
			score = HighScores.current.getBest(mode);
			if (score == 0) {
				score = 1;
			}
		}
		return startShareIntent("ACCEPT", title == null ? tX.T("I challenge YOU!") : title,
				message == null ? tX.T("I challenge YOU to beat my score of ") + score + tX.T("! Are you game?") : message,
				null, extra, mode, score, false, 8231);
	}

	/**
	 * Outcome 5 sends nothing and returns 1; outcome 2 uses code 8233 (counted as CDraws) and any
	 * other 8232 (CWins). The reply reuses the invite's chain and sender.
	 */
	@Override
	public final int answerChallenge(String title, String message, String extra, int mode, int score, int outcome)
	{
		return outcome != 5 ? startShareIntent("CHALLENGE", title, message, null, extra, mode, score, true, outcome == 2 ? 8233 : 8232) : 1;
	}

	/**
	 * Shares a post with an optional picture under code 8230.
	 */
	@Override
	public final int sharePost(String title, String message, String imageName, String extra, int mode, int score)
	{
		return startShareIntent("PLAY", tX.T(title), tX.T(message), imageName, extra, mode, score, false, 8230);
	}

    /**
     * Coalesces reloads: while a load is pending nothing new starts. initialLoad loads at once
     * when signed in; otherwise the load is posted for 1 s later and the flag is set at once, so
     * further calls in that second are absorbed. onAchievementsLoaded clears the flag.
     */
    protected final void reloadAchievements(boolean initialLoad)
    {
        if (achievementsLoading) { /* Do Nothing */ }
        else if (initialLoad) {
        	if (isSignedIn()) {
	        	achievementsLoading = true;
	        	loadAchievements();
        	}
        }
        else if (!achievementsLoading) {
            Runnable startAchievementLoad = new Runnable() {
            	@Override
                public final void run() {
                    if (isSignedIn()) {
           				loadAchievements();
                    } else {
                        // Signed out by then: the flag is cleared because no load was sent.
                        achievementsLoading = false;
                    }
                }
            };
            new Handler().postDelayed(startAchievementLoad, 1000);
            achievementsLoading = true;
        }
    }
    
    protected final void loadAchievements() 
    { GamesApi.achievements.load(gameHelper.getApiClient(), false).setListener(achievementsLoadedCallback); }

	/**
	 * Claims the completed quest, raises questsCompleted and shows the reward for the new count,
	 * then reloads quests, which recomputes questBonus and questsCompleted from the list. Example:
	 * with 2 completed, the toast shows the level 3 reward of 1250.
	 */
	@Override
	public final void onQuestCompleted(Quest q)
	{
		if (q != null) {
			try {
                GamesApi.quests.claim(gameHelper.getApiClient(), q.a(), q.i().a());
                new String(q.i().f(), "UTF-8");
				int levelBonus = rewardForQuestLevel(++questsCompleted);
				ToastQueue.showToast("Well done! Quest Completed - " + 
										q.b() + " (" + q.c() + "). Your reward is a boost of " +
										BoostManager.formatAmount(levelBonus) + "!");
	    		Analytics.track("GPGS", "Quest", "Completed");
	    		if (isSignedIn()) {
	            	questSyncPending = true;
	        		GamesApi.quests.load(gameHelper.getApiClient(), questSelectors, false).setListener(questCallback);
            	}
	        }
            catch (Exception ex) {
        	}
		}
	}

    /**
     * Status 0 or 3003 reloads at once; status 7 sets reloadRequested; other failures change
     * nothing.
     */
    public final void onAchievementUpdated(int status) 
    { 
    	if (status != 0 && status != 3003) {
	        if (status == 7) { 
	            reloadRequested = true;
	        }
    	}
    	else {
	    	reloadAchievements(true); 
	    }
    }
    
    /**
     * 1 while canUseGames holds.
     */
    @Override
    public final int isActive() { return canUseGames() ? 1 : 0; }

    @Override
    public final int requestUpdate(int type) { 
    	if (instance != null && canUseGames()) {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
				}
		    });
    	}
    	return 0;
    }

    @Override
    public final int requestRefresh() { 
    	if (instance != null && canUseGames()) {
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
				}
		    });
    	}
    	return 0;
    }

	/**
	 * Width of the device-name field shared by buildSavePayload and onCloudStateLoaded.
	 */
	private static final int MAX_DEVICE_NAME_LEN = 32;

	/**
	 * Incremented for each requestScores call that passes its check and returned as that call's
	 * ticket.
	 */
	protected static int requestCounter = 0;
	/**
	 * Set while an achievement load is pending or scheduled; see reloadAchievements.
	 */
	protected static boolean achievementsLoading = false;
	/**
	 * Makes the stored-progress replay in onAchievementsLoaded run once per process.
	 */
	private static boolean achievementSyncStarted = false;
	private static boolean requestPending = false;
	/**
	 * Set when a quest load starts and cleared by questCallback.
	 */
	static boolean questSyncPending = false;
	static int retryDelayMs = 15000;
	static boolean wentOffline = false;
	static boolean cachedAchievements = false;

	/**
	 * Open snapshot written with slot 3 data and committed in stop(); null when none is open.
	 */
	private static Snapshot savedSnapshot = null;
	private static boolean snapshotDirty = false;
	private static long lastSnapshotTime = 0;
	private static int snapshotAttempts = 0;
	/**
	 * Time of the last cloud-load toast, limiting those toasts to one a minute.
	 */
	private static long lastToastTime = 0;
	/**
	 * Limits the cloud-path daily check to once per process.
	 */
	private static boolean dailyCheckScheduled = false;
	/**
	 * Makes the Days achievement count at most once per process.
	 */
	private static boolean daysCounted = false;

}
