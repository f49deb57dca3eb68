/*
 * Drives GamesClient through the activity's real start and stop, with fresh Play Games API objects
 * for every test. Each test resets GamesClient's static process state, starts iXActivity and then
 * acts as player and engine. It clicks the sign-in prompt, feeds activity results back through
 * onActivityResult, and advances the main looper so posted and delayed work runs. It then reads
 * what reached the engine through iXOnline's static fields, GameSettings and the API objects'
 * stored data. Restarts with or without a fresh process separate what is kept in settings from
 * what comes back only from cloud slot 3.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;
import com.lanvavik.ix.iXActivity;
import com.lanvavik.ix.iXOnline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

// GamesClient as iXActivity starts it, against the Play Games stand-ins
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToast.class)
public class GamesClientTest
{

	/**
	 * Each achievement is held as its name and its id, because GamesClient accepts either; the ids
	 * are used only to define achievements in the API object.
	 */
	private static final String TUTORIAL = "AchievementID_CompletedTutorial", TUTORIAL_ID = "CgkI8O2px-cdEAIQBA";
	// Chained: HighScore1 counts 5 points a step, HighScore2 50
	private static final String HIGH1 = "AchievementID_HighScore1", HIGH1_ID = "CgkI8O2px-cdEAIQBQ";
	private static final String HIGH2 = "AchievementID_HighScore2", HIGH2_ID = "CgkI8O2px-cdEAIQDw";

	/**
	 * Replaced on every start, so after a restart both point at the new activity and the new
	 * GamesClient.instance.
	 */
	private ActivityController<iXActivity> controller;
	private GamesClient games;

	/**
	 * The static state is reset before start, because GamesClient reads it while the activity
	 * starts.
	 */
	@Before
	public void startTheGame() throws Exception
	{
		// Every test is a new process on a new account: an earlier start is stopped first
		if (GamesClient.started)
			GamesClient.instance.stop();
		// Lets any work posted by the stop run before the fields are reset, so it cannot write
		// into the next test's state.
		idle();
		freshProcess();
		// New API objects drop the achievements defined, snapshots and cloud states stored, quests
		// and requests of earlier tests.
		GamesApi.achievements = new AchievementsApi();
		GamesApi.leaderboards = new LeaderboardsApi();
		GamesApi.quests = new QuestsApi();
		GamesApi.requests = new RequestsApi();
		GamesApi.snapshots = new SnapshotsApi();
		CloudStateApi.stored.clear();
		// iXOnline's fields are where the engine receives answers; clearing them makes every
		// assertion see only this test's callbacks.
		iXOnline.values.clear();
		iXOnline.cloudData = null;
		start(null);
	}

	@After
	public void stopTheGame()
	{
		// Takes the activity through the full stop sequence and drains the looper, so GamesClient
		// stops as it would on leaving the game.
		controller.pause().stop().destroy();
		idle();
	}

	@Test
	public void signInThroughThePromptAndOutAgain()
	{
		assertEquals(0, games.isActive());
		signIn();
		assertEquals("Player", games.getPlayerName());
		assertTrue(GameSettings.getBoolean("GPGSSignedIn"));
		// isActive returns an int, 0 or 1, and the stored GPGSSignedIn flag follows it both ways.
		games.onActivityResult(9002, 10001, null);	// a games screen asks to reconnect: sign out
		assertEquals(0, games.isActive());
		assertFalse(GameSettings.getBoolean("GPGSSignedIn"));
	}

	@Test
	public void aDeclinedOrCancelledSignInStaysOffline()
	{
		// Opening a games screen while signed out brings up the sign-in prompt; declining it is
		// stored as OnlineRejected.
		games.showScreen(3, 0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(GameSettings.getBoolean("OnlineRejected"));
		// An explicit sign-in clears the rejection even though the account screen is then
		// cancelled, and the cancel is counted once.
		GamesClient.signIn();
		games.onActivityResult(9001, 0, null);	// the account screen is cancelled
		idle();
		assertEquals(0, games.isActive());
		assertEquals(1, GamesClient.gameHelper.getSignInCancellations());
		assertFalse(GameSettings.getBoolean("OnlineRejected"));
	}

	@Test
	public void stopCommitsTheSavedGameAndTheNextStartSignsInAgain()
	{
		signIn();
		restart(null, false);
		// Stopping writes cloud slot 3 into the snapshot named sk3, byte for byte as the cloud
		// state holds it.
		assertNotNull(GamesApi.snapshots.stored.get("sk3"));
		assertArrayEquals(CloudStateApi.stored.get(3), GamesApi.snapshots.stored.get("sk3"));
		assertEquals(1, games.isActive());	// signed in before: no prompt
		games.onActivityResult(9002, 10001, null);
		// After signing out the flag is false, so this start does not sign in by itself and the
		// prompt is needed again.
		restart(null, false);
		signIn();	// the prompt still signs in after a stop and start
	}

	@Test
	public void achievementsAreReportedAndShown()
	{
		GamesApi.achievements.define(new Achievement(TUTORIAL_ID, 0, "Tutorial", "Finish the tutorial", 0, 1, 0, 1000));
		GamesApi.achievements.define(new Achievement(HIGH1_ID, 1, "High Score 1", "Score 50", 10, 1, 0, 1000));
		// The report made while signed out is kept and replayed after the prompt is accepted, so
		// the tutorial still unlocks.
		games.setAchievementProgress(TUTORIAL, 100);	// not signed in: the prompt offers it
		clickSignIn();
		games.incrementAchievement(HIGH1, 12);
		// Achievement reports and the reload take effect on the main looper, so a second of looper
		// time passes before they are read.
		idleFor(1000);
		assertEquals(1, games.isAchievementUnlocked(TUTORIAL));
		assertEquals(0, games.isAchievementUnlocked(HIGH1));
		assertEquals(130, games.getAchievementPercent());	// (1000 XP + 3 of 10 steps of 1000) / 10
		assertEquals(520, GamesClient.getBaseScore());
		games.showScreen(3, 0);
		// Signed in, screen 3 opens the achievements view directly with request code 9002.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStarted(9002).getAction());
	}

	@Test
	public void scoresGoUpAndComeBackToTheEngine()
	{
		signIn();
		// A lower later score does not replace the higher one, so the board answers with 4200.
		games.reportScore(1, 4200);
		games.reportScore(1, 3000);
		// The ticket returned here comes back in iXOnline.scoresTicket with the scores, so the
		// engine can match an answer to its request.
		int ticket = games.requestScores(1, 0x100, 10);
		idle();
		assertEquals(ticket, iXOnline.scoresTicket);
		assertArrayEquals(new int[] { 4200 }, iXOnline.scores);
		assertArrayEquals(new String[] { "Player" }, iXOnline.names);
		assertArrayEquals(new int[] { 1 }, iXOnline.ranks);
		games.showScreen(2, 9);	// no such board: all boards
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextStarted(9002).getAction());
	}

	@Test
	public void savedStateLoadsBackToTheEngine()
	{
		signIn();	// loads slots 3 and 1
		byte[] state = { 1, 2, 3, 4, 5 };
		// The last argument 0 asks for a plain save, which returns 0 and does nothing until the
		// slot's cloud copy has been loaded; slot 1 was loaded at sign-in, so it returns 1.
		assertEquals(0, games.saveState(2, state, 0));	// slot 2 not loaded yet: a plain save waits
		assertEquals(1, games.saveState(1, state, 0));
		assertEquals(1, games.loadState(1));
		idle();
		assertEquals(1, iXOnline.cloudSlot);
		// The engine receives the 64-byte header followed by the saved bytes, and is told the save
		// came from this install.
		assertEquals(64, iXOnline.cloudHeaderSize);
		assertEquals(1, iXOnline.cloudOwnDevice);
		assertArrayEquals(state, Arrays.copyOfRange(iXOnline.cloudData, 64, iXOnline.cloudData.length));
	}

	@Test
	public void dailyCountersCountVideosAndKeepThem()
	{
		// With no play recorded, the first start counts as day one.
		assertEquals(1, GamesClient.getDayStreak());	// a first day
		assertEquals(0, GamesClient.getDailyCounter());
		assertEquals(1, GamesClient.incrementDailyVideo());
		// A restart without a new process keeps the video count, because it is held in settings.
		restart(null, false);
		assertEquals(1, GamesClient.getDailyVideoCount());
	}

	@Test
	public void giftsAndWishesAreSentAndTheInboxAccepted()
	{
		// Received before sign-in, so the inbox loaded at sign-in already holds the gift.
		GamesApi.requests.receive(request("g1", "ann", 1));
		signIn();
		assertTrue(GamesClient.isGiftingAvailable());
		GamesClient.sendGiftIntent("A gift for you");
		// The gift screen is started for result 8234, with request type 1, the value the request
		// helper uses for gifts.
		assertEquals(1, nextStarted(8234).getIntExtra("com.google.android.gms.games.REQUEST_TYPE", 0));
		// Result -1 is RESULT_OK and gives the success toast; any other result code gives the
		// failure toast.
		games.onActivityResult(8234, -1, null);
		assertEquals("Your gift has been sent successfully!", ShadowToast.getTextOfLatestToast());
		games.onActivityResult(8234, 10007, null);
		assertEquals("Sorry but we've been unable to send your gift. Please try again later.", ShadowToast.getTextOfLatestToast());
		GamesClient.sendWishIntent("I wish for a gift");
		nextStarted(8235);
		games.onActivityResult(8235, -1, null);
		assertEquals("Your wish has been sent successfully!", ShadowToast.getTextOfLatestToast());
		GamesClient.showRequests();
		// The intent started for the inbox is handed back as the result data, standing for the
		// player's choice of requests.
		games.onActivityResult(8236, -1, nextStarted(8236));	// the player takes ann's gift
		idle();
		assertEquals(1100, GamesClient.getRequestScore());	// 1000 for the gift, 100 for its sender
	}

	@Test
	public void challengesAndSharesGoOutAndTheLinkComesBackIn()
	{
		// The challenge made while signed out waits for the prompt; once accepted, the share
		// screen opens with request 8231 and the score in its text.
		games.createChallenge(null, null, null, 2, 5000);	// not signed in: asks first
		clickSignIn();
		Intent share = nextStarted(8231);
		assertEquals("I challenge YOU to beat my score of 5000! Are you game?", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		games.sharePost("Look", "My new score", null, null, 0, 0);
		nextStarted(8230);
		// An OK result from the share screen (8230) sets engine value 7 to 1.
		games.onActivityResult(8230, -1, null);
		assertEquals(Integer.valueOf(1), iXOnline.values.get(7));
		// The challenged player opens the game from the post
		Uri link = new Uri.Builder().scheme("https").authority("plus.google.com")
				.appendQueryParameter("deep_link_id", share.getStringExtra(ShareIntents.EXTRA_DEEP_LINK_ID)).build();
		// Started from that link, the game hands the engine the challenge type 2 and score 5000 as
		// values 3 and 4.
		restart(new Intent(Intent.ACTION_VIEW, link), false);
		assertEquals(Integer.valueOf(2), iXOnline.values.get(3));
		assertEquals(Integer.valueOf(5000), iXOnline.values.get(4));
		assertEquals("Player", games.getChallengeText("challenger"));
		games.answerChallenge("Beaten", "I beat you", null, 2, 6000, 2);	// a draw
		// The answer is addressed to the challenger's player id, read from the link, and is
		// started with request 8233.
		assertEquals(Arrays.asList("player"), nextStarted(8233).getStringArrayListExtra(ShareIntents.EXTRA_RECIPIENT_IDS));
	}

	@Test
	public void aCompletedQuestIsClaimedAndPaysItsBonus()
	{
		signIn();
		// Completing the quest claims its milestone, recorded as quest id and milestone id joined
		// by a slash, then toasts the reward and adds the bonus.
		GamesApi.quests.complete(new Quest("q1", "Loop", "Loop ten times", new Milestone("m1", new byte[] { 1 }), 4));
		idle();
		assertTrue(GamesApi.quests.claimed.contains("q1/m1"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Well done! Quest Completed - Loop (Loop ten times). Your reward is a boost of "));
		assertEquals(2500, GamesClient.getQuestBonus());
		games.showScreen(8, 0);
		assertEquals("com.google.android.gms.games.SHOW_QUESTS", nextStarted(0).getAction());
	}

	@Test
	public void screensOpenSilentlyOrAfterSignIn()
	{
		// The About dialog (screen 0) and the dialog for screen 7 open without sign-in; screen 9,
		// the request inbox, needs the prompt first.
		games.showScreen(0, 0);
		idle();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About Cloud Save", shadowOf(about).getTitle());
		games.showScreen(7, 0);
		idle();
		assertNotSame(about, ShadowAlertDialog.getLatestAlertDialog());	// the boost menu
		games.showScreen(9, 0);
		clickSignIn();
		assertEquals("com.google.android.gms.games.SHOW_REQUEST_INBOX", nextStarted(8236).getAction());
	}

	@Test
	public void dailyStreakGrowsAfterOneDayAndResetsAfterTwo()
	{
		// One day since the last play, five days played, two in a row; the new day is counted only
		// once 285 s of play have passed.
		launchLastPlayed(1, 5, 2);
		idleFor(284000);
		assertEquals(5, GamesClient.getDayStreak());	// not before 285 s of play
		idleFor(1000);
		assertEquals(6, GamesClient.getDayStreak());
		// Days in a row grows from 2 to 3 because the gap was exactly one day.
		assertEquals(3, GamesClient.getDailyCounter());
		// With a two-day gap the day is still counted, from 5 to 6, but the run of days in a row
		// drops to 0.
		launchLastPlayed(2, 5, 2);
		idleFor(285000);
		assertEquals(6, GamesClient.getDayStreak());
		assertEquals(0, GamesClient.getDailyCounter());
	}

	@Test
	public void cloudHeaderNamesTheSavingDevice() throws Exception
	{
		signIn();
		// The last argument 1 saves at once, and the engine is answered with what was stored,
		// header included.
		games.saveState(2, new byte[] { 9 }, 1);	// immediate: answered with what was stored
		idle();
		ByteBuffer header = ByteBuffer.wrap(iXOnline.cloudData);
		// 1 byte of state after a 64-byte header: 2 size + 2 + 4 + 8 time + 16 install UUID + 32
		// model = 64.
		assertEquals(65, iXOnline.cloudData.length);
		assertEquals(64, header.getShort());
		assertEquals(1, header.getShort());
		assertEquals(0, header.getInt());
		assertTrue(Math.abs(System.currentTimeMillis() - header.getLong()) < 60000);
		assertEquals(UUID.fromString(GameSettings.getInstallId()), new UUID(header.getLong(), header.getLong()));
		byte[] model = new byte[32];
		header.get(model);
		assertEquals(Build.MODEL, new String(model, "US-ASCII").trim());
		assertEquals(9, header.get());
		// The same state saved by another install is not this device's, and is announced
		byte[] other = iXOnline.cloudData.clone();
		// Offset 16 is the first byte of the install UUID (2 + 2 + 4 + 8), so one flipped bit
		// makes the state look as if another install saved it.
		other[16] ^= 1;
		// Stored gzip-compressed, as the cloud holds saved states.
		CloudStateApi.stored.put(2, AppUtils.gzipCompress(other));
		games.loadState(2);
		idle();
		assertEquals(0, iXOnline.cloudOwnDevice);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Game State Loaded From Cloud (" + Build.MODEL + " - "));
	}

	@Test
	public void theDailyRecordRoundTripsThroughCloudSlot3() throws Exception
	{
		signIn();
		// The promo code, its value and the daily video count go into the daily record in cloud
		// slot 3.
		GamesClient.setPromoCode("SPRING", 700, 0);
		GamesClient.incrementDailyVideo();
		// Zeroing the stored count makes the assertion after restart prove the value came back
		// from the cloud.
		GameSettings.setUserInt("OUGPGSDVC", 0);
		restart(null, true);	// another process: only the cloud has the record
		assertEquals(700, GamesClient.getPromoValue());
		assertEquals("SPRING", field("promoCode").get(null));
		assertEquals(1, GamesClient.getDailyVideoCount());
	}

	@Test
	public void aLongPromoCodeKeepsTheAcceptedGiftsInTheDailyRecord() throws Exception
	{
		GamesApi.requests.receive(request("g1", "ann", 1));
		signIn();
		GamesClient.showRequests();
		games.onActivityResult(8236, -1, nextStarted(8236));	// the player takes ann's gift
		idle();
		// Only the first eight bytes are kept, so the record reads back as SPRING20 and the
		// accepted gifts stored after it stay intact.
		GamesClient.setPromoCode("SPRING2025", 700, 0);	// ten bytes for the 8-byte field
		restart(null, true);	// another process: only the cloud has the record
		// Accepted gifts are keyed by sender, so ann's entry must survive the round trip through
		// slot 3.
		assertTrue(((HashMap<?, ?>) field("acceptedGifts").get(null)).containsKey("ann"));
		assertEquals("SPRING20", field("promoCode").get(null));
	}

	@Test
	public void requestScoreCountsLiveGiftsSendersAndWishesUpTo20000()
	{
		GamesApi.requests.receive(request("a1", "ann", 1));
		GamesApi.requests.receive(request("a2", "ann", 1));
		GamesApi.requests.receive(request("b1", "bob", 1));
		GamesApi.requests.receive(request("w1", "cat", 2));
		signIn();
		assertEquals(300, GamesClient.getRequestScore());	// senders ann and bob, one wish
		// 21 more gifts from distinct senders; once all are accepted, 23 live gifts at 1000 each
		// already pass the 20000 cap.
		for (int i = 0; i < 21; i++)
			GamesApi.requests.receive(request("p" + i, "p" + i, 1));
		GamesClient.showRequests();
		games.onActivityResult(8236, -1, nextStarted(8236));	// all taken: 23 gifts live
		idle();
		assertEquals(20000, GamesClient.getRequestScore());
	}

	@Test
	public void achievementNamesAndIdsResolveWithChainedSteps()
	{
		GamesApi.achievements.define(new Achievement(HIGH1_ID, 1, "High Score 1", "Score 50", 10, 1, 0, 1000));
		GamesApi.achievements.define(new Achievement(HIGH2_ID, 1, "High Score 2", "Score 500", 10, 1, 0, 1000));
		signIn();
		games.incrementAchievement(HIGH1, 12);	// by name: 12 / 5 + 1 = 3 steps
		idleFor(1000);
		// 3 of HighScore1's 10 steps: 3 / 10 × 1000 XP = 300, divided by 10 gives 30.
		assertEquals(30, games.getAchievementPercent());
		games.incrementAchievement(HIGH1_ID, 35);	// by id: 35 / 5 + 1 = 8 steps, 11 of 10 unlocks
		games.setAchievementSteps(HIGH2, 120);	// set, not added: 120 / 50 + 1 = 3 steps
		games.incrementAchievement("Shares", 1);	// no such achievement
		idleFor(1000);
		assertEquals(1, games.isAchievementUnlocked(HIGH1));
		// HighScore1 unlocked adds its full 1000 XP; HighScore2's 3 of 10 steps add 300; (1000 +
		// 300) / 10 = 130.
		assertEquals(130, games.getAchievementPercent());
	}

	// -- helpers --

	private void start(Intent intent)
	{
		// setup takes the activity to resumed, and only after that is GamesClient.instance the
		// client this start made.
		controller = Robolectric.buildActivity(iXActivity.class, intent).setup();
		games = GamesClient.instance;
		idle();
	}

	/**
	 * Without a new process, the static state carries over as it would in a running app; with one,
	 * only settings and cloud data remain.
	 */
	private void restart(Intent intent, boolean newProcess)
	{
		controller.pause().stop().destroy();
		idle();
		if (newProcess)
		{
			try { freshProcess(); } catch (Exception e) { throw new AssertionError(e); }
		}
		start(intent);
	}

	// Launch again, last played daysAgo with the given days played and days in a row
	private void launchLastPlayed(int daysAgo, int daysPlayed, int inARow)
	{
		controller.pause().stop().destroy();
		idle();
		// Settings are written while no activity runs, so the start reads them; a day is 86400000
		// ms.
		GameSettings.setUserLong("OUGPGSLPT", System.currentTimeMillis() - daysAgo * 86400000L);
		GameSettings.setUserInt("OUGPGSTD", daysPlayed);
		GameSettings.setUserInt("OUGPGSCD", inARow);
		start(null);
	}

	private void signIn()
	{
		// Any screen opened while signed out brings up the prompt, which clickSignIn then accepts.
		games.showScreen(999, 0);
		clickSignIn();
		assertEquals(1, games.isActive());
	}

	/**
	 * The title check makes a test fail if some other dialog is the latest one instead of the
	 * sign-in prompt.
	 */
	private void clickSignIn()
	{
		idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Google Play Games", shadowOf(prompt).getTitle());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Takes started activities in order, and the request code ties each intent to the
	 * onActivityResult branch that handles it.
	 */
	private Intent nextStarted(int requestCode)
	{
		ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/**
	 * The request is addressed to ApiClient.ACCOUNT_ID, so it lands in the signed-in player's
	 * inbox.
	 */
	private static GameRequest request(String id, String sender, int type)
	{
		ArrayList<Player> to = new ArrayList<Player>();
		to.add(new Player(ApiClient.ACCOUNT_ID));
		return new GameRequest(id, new Player(sender), type, to);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the looper clock on by ms, so delayed tasks due within that time run too.
	 */
	private static void idleFor(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Field field(String name) throws Exception
	{
		Field f = GamesClient.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	// GamesClient's process-wide state as a new process has it
	private static void freshProcess() throws Exception
	{
		for (String name : new String[] { "permissionPending", "permissionAsked", "cloudLoaded", "dailyCheckScheduled",
				"daysCounted", "achievementSyncStarted", "inviteReceived", "inviteHandled", "inviteHasScore" })
			field(name).set(null, false);
		for (String name : new String[] { "pendingAction", "promoCode", "inviteSenderId", "inviteSenderName" })
			field(name).set(null, null);
		field("promoValue").set(null, 0);
		field("highestBound").set(null, 0);
		field("promoExpiry").set(null, 0L);
		field("lastToastTime").set(null, 0L);
		// A new map rather than a cleared one, so no reference held from an earlier start sees
		// later changes.
		field("acceptedGifts").set(null, new HashMap<String, Long>());
		GamesClient.questsCompleted = 0;
		GamesClient.reloadRequested = false;
		GamesClient.achievementsLoading = false;
		Arrays.fill(GamesClient.cloudSlotReceived, false);
	}
}
