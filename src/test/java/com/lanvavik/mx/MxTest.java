/*
 * Drives mX as the engine would after MediationTest's start, and checks the outcome through return
 * values, lastEventType, notify's results, statics read by reflection, and Robolectric's dialogs,
 * toasts and started activities. Most tests narrow mX to chosen adapters with only, or use Fake
 * networks with fixed prices, so that a single path decides the result. Time moves only when a
 * test idles the main looper.
 */
package com.lanvavik.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.lanvavik.ix.iXBalance;
import com.lanvavik.whaletrailfrenzy.iXVideoActivity;
import com.tapjoy.TJCOffersWebView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.TextToast;
import unnamed.AdAdapter;
import unnamed.AdColonyController;
import unnamed.AudioControl;
import unnamed.BoostManager;
import unnamed.CohortStats;
import unnamed.GameSettings;
import unnamed.GtmConfig;
import unnamed.OffersItem;
import unnamed.RemoteConfig;
import unnamed.TagManager;

// mX as the start joins it: what the engine calls, through Admob, AdColony, cross-promotion and
// the wait dialog, and the rules mediation rests on. The ad SDK stand-ins fill while online.
@RunWith(RobolectricTestRunner.class)
public class MxTest extends MediationTest
{
	@Before
	public void reset()
	{
		ReflectionHelpers.setStaticField(mX.class, "luckyDipPending", false);
		for (String name : new String[] { "lastPlayCheck", "lastLuckyDipTime" })
			ReflectionHelpers.setStaticField(mX.class, name, 0L);
		for (String name : new String[] { "revenueTotal", "revenueCount" })
			ReflectionHelpers.setStaticField(mX.class, name, 0);
		ReflectionHelpers.setStaticField(AdAdapter.class, "activity", null);
		for (String name : new String[] { "platformChecked", "showing", "callbackSuppressed", "skipNextCallback" })
			ReflectionHelpers.setStaticField(mXAdColony.class, name, false);
		AdColonyController.configured = AdColonyController.busy = AdColonyController.paused = false;
		AdColonyController.listeners.clear();
		AdColonyController.adapters.clear();
		AdColonyController.videoViews.clear();
		ReflectionHelpers.setStaticField(mXFB.class, "inProgress", false);
		for (String name : new String[] { "lastUpsellTime", "earliestUpsell", "cooldownEnd" })
			ReflectionHelpers.setStaticField(mXCrossUpsell.class, name, 0L);
		for (String name : new String[] { "cohortO", "cohortNC", "cohortB", "cohortD", "statsPc" })
			ReflectionHelpers.setStaticField(CohortStats.class, name, 0L);
		ReflectionHelpers.setStaticField(AudioControl.class, "muteRequested", false);
	}

	// Leaves mX only these adapters, in this order
	private static void only(AdAdapter... keep)
	{
		// Pads the array with nulls to 24 slots; with adapterCount set to keep.length, only these
		// adapters take part.
		mX.adapters = Arrays.copyOf(keep, 24);
		ReflectionHelpers.setStaticField(mX.class, "adapterCount", keep.length);
	}

	// A network that answers from fixed prices (0: no fill) through the base's hooks
	static class Fake extends AdAdapter
	{
		/**
		 * A price of 0 means no fill for that kind of ad. shownType records whether show (1) or
		 * tryShow (2) was called, which tells a test the path mediation chose.
		 */
		final int interstitialPrice, videoPrice, type;
		int shownType = 0;

		Fake(int interstitialPrice, int videoPrice, int type)
		{
			this.interstitialPrice = interstitialPrice;
			this.videoPrice = videoPrice;
			this.type = type;
		}

		public int isReady() { return interstitialPrice > 0 ? 1 : 0; }
		public int canShow() { return videoPrice > 0 ? 1 : 0; }
		public int getPrice(int t) { return t == 1 ? interstitialPrice : videoPrice; }
		public int getAdType() { return type; }
		public int show(IMXNotify n) { shownType = 1; return 1; }
		public int tryShow(IMXNotify n) { shownType = 2; return 1; }
	}

	//
	// The engine's calls
	//

	@Test
	public void showInterstitialThroughAdmobReachesTheEngineThenWaitsOutTheInterval()
	{
		start(true, 10);
		only(adapter(mXAdmob.class));
		assertEquals(1, mX.CanShow(1));
		assertEquals(1, mX.Show(1, "x"));

		// Opened and closed: the close goes to notifyEvent and the engine (libix)
		idle(100);
		assertEquals(1, mX.lastEventType);
		// Right after the close, the 49 s interval set before the test blocks type 1.
		assertEquals(0, mX.CanShow(1));

		// Admob loads again 15 s after the close; the interval ends at 49 s
		idle(49000);
		assertEquals(1, mX.CanShow(1));
	}

	/**
	 * The video reports "true:1" and event 2. shouldMute answers true once and false on the next
	 * call, and the same type is then blocked.
	 */
	@Test
	public void showWithNotifyPlaysAnAdColonyVideoAndAsksTheGameNotToUnmute()
	{
		start(true, 10);
		only(adapter(mXAdColony.class));
		assertEquals(1, mX.CanShow(3));
		assertEquals(1, mX.ShowWithNotify(notify));
		idle(100);
		assertEquals(Arrays.asList("true:1"), results);
		assertEquals(2, mX.lastEventType);
		assertTrue(mX.shouldMute());
		assertFalse(mX.shouldMute());
		assertEquals(0, mX.CanShow(3));
	}

	@Test
	public void showForCurrencyRewardsTheCallerThroughAdColonysRewardedVideo()
	{
		start(true, 10);
		only(adapter(mXAdColony.class));
		assertEquals(100, mX.GetProp(1));
		assertEquals(1, mX.CanShow(4));
		assertEquals(1, mX.ShowForCurrency("", notify));
		// Type 4 is blocked as soon as ShowForCurrency returns, before the reward reaches notify
		// once the looper runs.
		assertEquals(0, mX.CanShow(4));
		idle(100);
		assertEquals(Arrays.asList("true:1"), results);
		assertEquals(4, mX.lastEventType);
	}

	// The offer wall Tapjoy opened, closed by the player
	private void closeTheOfferWall()
	{
		// Fails if the last started activity is not TJCOffersWebView. It builds that screen from
		// the same intent, clicks the second child of its layout (the Close button), then idles so
		// the close is delivered.
		Intent wall = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(TJCOffersWebView.class.getName(), wall.getComponent().getClassName());
		TJCOffersWebView screen = Robolectric.buildActivity(TJCOffersWebView.class, wall).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Close", ((Button) layout.getChildAt(1)).getText().toString());
		layout.getChildAt(1).performClick();
		idle(0);
	}

	@Test
	public void moreGamesOpenTapjoysOfferWallWhileOnline()
	{
		start(true, 10);
		assertEquals(1, mX.CanShow(5));
		assertEquals(1, mX.Show(5, null));
		idle(0);
		closeTheOfferWall();
		assertEquals(5, mX.lastEventType);

		// Once offline, both the check and the show for type 5 answer 0.
		setOnline(false);
		assertEquals(0, mX.CanShowMoreGames());
		assertEquals(0, mX.Show(5, null));
	}

	@Test
	public void freeBonusBoostsTapOpensTheOfferWall()
	{
		start(true, 10);
		BoostManager.openBoostMenu();
		idle(0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		// Scans to the first OffersItem row, which the menu must contain; closing the wall it
		// opens reports event 6.
		int row = 0;
		while (!(items.getItem(row) instanceof OffersItem))
			row++;
		shadowOf(menu).clickOnItem(row);
		idle(0);
		closeTheOfferWall();
		assertEquals(6, mX.lastEventType);
	}

	@Test
	public void moPubAndMobFoxFillAndShowWhenMediationPicksThem()
	{
		start(true, 10);
		mXMoPub moPub = adapter(mXMoPub.class);
		mXMobFox mobFox = adapter(mXMobFox.class);
		// Each network runs alone: the show uses up its fill, and 5 s later the close has reported
		// event 1 and the network has loaded again.
		for (AdAdapter network : new AdAdapter[] { moPub, mobFox })
		{
			only(network);
			assertEquals(1, mX.CanShow(1));
			assertEquals(1, mX.ShowInterstitial("x", notify, 0));
			assertEquals(0, network.getAvailability(1, "x"));
			idle(5000);
			assertEquals(1, mX.lastEventType);
			assertEquals(1, network.getAvailability(1, "x"));	// loaded again after the close
			// Waiting out the 49 s interval and zeroing lastEventType keep the first network's
			// show from satisfying the second network's checks.
			idle(49000);
			mX.lastEventType = 0;
		}
		assertEquals(Arrays.asList("true:1", "true:1"), results);
	}

	@Test
	public void terminateAddsTheSessionsRevenueToTheLifetimeTotalsOnce()
	{
		start(true, 10);
		only(adapter(mXAdmob.class));
		// Destroying the activity is expected to add the one show's 950 to the seeded 500 and
		// raise 4 to 5; the later Terminate must add nothing more.
		mX.saveInt("MX_LTV", 500);
		mX.saveInt("MX_LTA", 4);
		assertEquals(1, mX.Show(1, "x"));
		idle(100);
		controller.pause().stop().destroy();
		assertEquals(500 + 950, mX.loadInt("MX_LTV"));
		assertEquals(5, mX.loadInt("MX_LTA"));
		mX.Terminate();
		assertEquals(5, mX.loadInt("MX_LTA"));
	}

	/**
	 * The offline start makes mXAdmob's first load fail. While paused, going online and waiting 10
	 * s bring no fill; after resume it loads within 1 s.
	 */
	@Test
	public void pauseHoldsAFailedLoadsRetryUntilResume()
	{
		start(false, 10);
		mXAdmob admob = adapter(mXAdmob.class);
		controller.pause();
		assertTrue(AdColonyController.paused);
		setOnline(true);
		idle(10000);
		assertEquals(0, admob.getAvailability(1, ""));
		controller.resume();
		idle(1000);
		assertEquals(1, admob.getAvailability(1, ""));
	}

	@Test
	public void notifyAdFreeStopsEveryAd()
	{
		start(true, 10);
		assertEquals(1, mX.CanShow(1));
		// One call switches off every type, for checks and shows alike.
		mX.NotifyAdFree();
		assertTrue(mX.isAdFree());
		assertEquals(0, mX.CanShow(1));
		assertEquals(0, mX.CanShow(3));
		assertEquals(0, mX.Show(1, "x"));
	}

	@Test
	public void balanceBridgeAsksTheEnginesBalancePlugin()
	{
		start(true, 10);
		IMXBalancePlugin plugin = ReflectionHelpers.getStaticField(mX.class, "balancePlugin");
		assertTrue(plugin instanceof iXBalance);
		// Balance starts at 0, and getAdjustedAmount(500) returns 500 unchanged and credits it
		// after 10 ms. Spending 200 of 500 returns 200; spending 1000 of the remaining 300 returns
		// 0 and leaves 300.
		assertEquals(0, mX.RequestBalance());
		assertEquals(500, plugin.getAdjustedAmount(500));
		idle(10);
		assertEquals(500, mX.getBalance());
		assertEquals(200, mX.SpendBalance(200));
		assertEquals(0, mX.SpendBalance(1000));
		assertEquals(300, mX.RequestBalance());
	}

	@Test
	@Config(shadows = TextToast.class)
	public void luckyDipToastsShowOnceTheEngineConfirmsTheAward()
	{
		start(true, 10);
		int boostType = BoostManager.getBoostType();
		// Boost type 1 is forced for this test and restored in finally, so a failing assertion
		// cannot leak it into later tests.
		ReflectionHelpers.setStaticField(BoostManager.class, "boostType", 1);
		try
		{
			// With a dip pending, the roll is expected to credit at least 2 and show one long
			// toast.
			ReflectionHelpers.setStaticField(mX.class, "luckyDipPending", true);
			mX.rollLuckyDip(5000, true);
			idle(10);
			assertTrue(mX.getBalance() >= 2);
			assertEquals("Keep playing for more chances to win even bigger prizes!", ShadowToast.getTextOfLatestToast());
			assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		}
		finally
		{
			ReflectionHelpers.setStaticField(BoostManager.class, "boostType", boostType);
		}
	}

	@Test
	@Config(shadows = TextToast.class)
	public void luckySpinShowsItsFiveToastsShort()
	{
		start(true, 10);
		// Counts relative to before, so toasts shown during start do not count.
		int before = ShadowToast.shownToastCount();
		mX.awardLuckySpin();
		idle(10);
		assertEquals(before + 5, ShadowToast.shownToastCount());
		assertEquals("Lucky Spin. You win 500XP!", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void crossUpsellOffersTheAdFreeVersionThenAGameVideo()
	{
		// Offline, no network fills, so the dialog comes from the cross-promotion adapter;
		// clearing earliestUpsell allows the offer now.
		start(false, 10);
		ReflectionHelpers.setStaticField(mXCrossUpsell.class, "earliestUpsell", 0L);
		assertEquals(1, mX.Show(1, "x"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ad-Free version of Whale Trail Frenzy", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Enjoy the game without ads: get the Ad-Free version."));
		// Accepting is expected to open the market page and record the offer time under MXCU_LT.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(shadowOf(controller.get()).getNextStartedActivity().getDataString().startsWith("market://details?id=com.lanvavik.whaletrailfrenzy"));
		assertTrue(GameSettings.getLong("MXCU_LT") > 0);

		// Within the day a video of a game the player lacks, on the promotion screen
		mXCrossUpsell crossUpsell = (mXCrossUpsell) mX.adapters[(Integer) ReflectionHelpers.getStaticField(mX.class, "adapterCount") - 2];
		ReflectionHelpers.setStaticField(mXCrossUpsell.class, "earliestUpsell", 0L);
		ReflectionHelpers.setStaticField(mXCrossUpsell.class, "cooldownEnd", 0L);
		assertEquals(1, crossUpsell.showAd(2, "x", notify));
		Intent video = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.lanvavik.whaletrailfrenzy.iXVideoActivity", video.getComponent().getClassName());
		// notify gets "false:1", and the video screen stays open with a non-empty cache file named
		// by its "filename" extra.
		assertEquals(Arrays.asList("false:1"), results);
		iXVideoActivity screen = Robolectric.buildActivity(iXVideoActivity.class, video).setup().get();
		assertFalse(screen.isFinishing());
		assertTrue(new File(screen.getCacheDir(), video.getStringExtra("filename") + ".mp4").length() > 0);
	}

	// mX.Show as the engine calls it, from its own thread, while the UI thread runs; online once
	// the wait dialog shows, when goOnline is set
	private int showFromTheEngine(final int type, boolean goOnline) throws Exception
	{
		// One-element arrays carry the result and any throwable out of the Runnable, whose
		// captured locals must be final.
		final int[] shown = { -1 };
		final Throwable[] thrown = { null };
		Thread engine = new Thread(new Runnable()
		{
			public void run()
			{
				try { shown[0] = mX.Show(type, "x"); } catch (Throwable t) { thrown[0] = t; }
			}
		});
		Dialog before = ShadowDialog.getLatestDialog();
		engine.start();
		// mX.Show on this thread returns only after work on the main looper, which under
		// Robolectric runs only when idled, so the loop advances it 1 s between 20 ms joins. With
		// goOnline set, the network comes up once a new dialog is the latest.
		while (engine.isAlive())
		{
			idle(1000);
			engine.join(20);
			if (goOnline && ShadowDialog.getLatestDialog() != before)
				setOnline(true);
		}
		idle(0);
		// An error on the engine thread is rethrown here so JUnit reports it for this test.
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
		// The call must have shown a new ProgressDialog and closed it before returning.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog() != before);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return shown[0];
	}

	private static void unfairPlayer()
	{
		// Offline at the start (CohortStats counts it)
		RuntimeEnvironment.getApplication().getSharedPreferences("iXSettings", Context.MODE_PRIVATE).edit().putString("CohortO", "1").commit();
	}

	@Test
	public void waitDialogShowsOfflineThenIsFreeForTheNextCall() throws Exception
	{
		unfairPlayer();
		start(false, 10);
		only(adapter(mXFB.class));
		assertEquals(1, showFromTheEngine(1, false));	// waits out its 15 s
		assertEquals(1, mX.lastEventType);
		// The show restarted the 49 s interval, so type 1 stays blocked until it passes.
		assertEquals(0, mX.CanShow(1));

		// Free for the next call once the interval is over
		idle(49000);
		assertEquals(1, adapter(mXFB.class).getAvailability(1, "x"));
		assertEquals(1, mX.CanShow(1));
	}

	@Test
	public void anInterstitialThatFillsDuringTheWaitShowsAfterTheDialog() throws Exception
	{
		unfairPlayer();
		start(false, 10);
		only(adapter(mXAdmob.class), adapter(mXFB.class));
		// Going online during the wait lets mXAdmob fill; the Analytics lines show it was shown
		// and then dismissed.
		assertEquals(1, showFromTheEngine(1, true));
		idle(100);
		assertTrue(logged("mX | Admob - Show"));
		assertTrue(logged("mX | Admob - Dismissed"));
		assertEquals(1, mX.lastEventType);
	}

	private static boolean logged(String line)
	{
		// A prefix match over the Analytics tag, because the logged lines go on past these words.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Analytics"))
			if (l.msg.startsWith(line))
				return true;
		return false;
	}

	@Test
	public void settingsPassThroughToGameSettings()
	{
		start(true, 10);
		mX.saveInt("MXT_I", 7);
		mX.saveString("MXT_S", "seven");
		assertEquals(7, mX.loadInt("MXT_I"));
		assertEquals("seven", mX.loadString("MXT_S"));
	}

	@Test
	public void geoTierFollowsTheSimCountry()
	{
		start(true, 10);
		// Each country re-runs Init with initialized and adapterCount cleared, so mX reads it
		// afresh; au and gb are expected in tier 1, fr in tier 2, br and cn in tier 3.
		String[] countries = { "au", "gb", "fr", "br", "cn" };
		int[] tiers = { 1, 1, 2, 3, 3 };
		for (int i = 0; i < countries.length; i++)
		{
			shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(countries[i]);
			ReflectionHelpers.setStaticField(mX.class, "initialized", false);
			ReflectionHelpers.setStaticField(mX.class, "adapterCount", 0);
			mX.Init();
			assertEquals(countries[i], mX.getCountryCode());
			assertEquals(tiers[i], mX.getGeoTier());
		}
		// The last country, cn, is expected in TagManager's data layer under "geo".
		assertEquals("cn", TagManager.getInstance(controller.get()).getDataLayer().get("geo"));
	}

	@Test
	public void remoteConfigReadsTheBundledContainers()
	{
		start(true, 10);
		// A refresh time above 0 shows that the bundled containers were loaded during start.
		assertTrue(RemoteConfig.getLastRefreshTime() > 0);
		// loaded: a key the container lacks reads as empty, not as null (no container)
		assertEquals("", GtmConfig.getConfigValue("cp_aftermath"));
	}

	//
	// Rules
	//

	@Test
	public void eachKindOfAdRestartsItsOwnIntervals()
	{
		// A new user (3 days) waits twice as long between interstitials
		start(true, 3);
		assertEquals(98000, mX.interstitialIntervalMs);
		// An interstitial event blocks type 1 but leaves type 3 free; after 98 s, type 1 is back.
		mX.notifyEvent(1, 0);
		assertEquals(0, mX.CanShow(1));
		assertEquals(1, mX.CanShow(3));
		idle(98000);
		assertEquals(1, mX.CanShow(1));

		// A video event blocks type 3 beyond 98 s while type 1 stays free; the test expects
		// pausing the activity to free type 3.
		mX.notifyEvent(2, 0);
		assertEquals(0, mX.CanShow(3));
		idle(98000);
		assertEquals(1, mX.CanShow(1));
		assertEquals(0, mX.CanShow(3));
		controller.pause();
		assertEquals(1, mX.CanShow(3));

		// Event 4 with 100 blocks type 1 until 100 ms have passed.
		mX.notifyEvent(4, 100);
		assertEquals(0, mX.CanShow(1));
		idle(100);
		assertEquals(1, mX.CanShow(1));
	}

	@Test
	public void newInstallsAndPayersGetNoAds()
	{
		start(true, 1);
		assertTrue(mX.isAdFree());
		assertEquals(0, mX.CanShow(1));

		// A purchase (StatsPC) makes an older install ad-free too
		RuntimeEnvironment.getApplication().getSharedPreferences("iXSettings", Context.MODE_PRIVATE).edit().putString("StatsPC", "1").commit();
		// Clearing adFreeChecked makes the second start check ad-free status again instead of
		// keeping the first answer.
		ReflectionHelpers.setStaticField(mX.class, "adFreeChecked", false);
		start(true, 10);
		assertTrue(mX.isAdFree());
	}

	@Test
	public void anInterstitialCountsDoubleAgainstAVideo()
	{
		start(true, 10);
		// The interstitial price of 60 counts as 120 against the video's 100, so show runs on the
		// interstitial adapter and the video adapter is never used.
		Fake interstitial = new Fake(60, 0, 0), video = new Fake(0, 100, 0);
		only(video, interstitial);
		assertEquals(1, mX.ShowVideoOrInterstitial("", null));
		assertEquals(1, interstitial.shownType);
		assertEquals(0, video.shownType);

		// Here 40 counts as 80 against the video price of 100, so tryShow runs on both and cheap
		// is never shown.
		Fake cheap = new Fake(40, 0, 0), both = new Fake(40, 100, 0);
		only(cheap, both);
		assertEquals(1, mX.ShowVideoOrInterstitial("", null));
		assertEquals(2, both.shownType);
		assertEquals(0, cheap.shownType);
	}

	@Test
	public void theBestPriceWinsUnlessAMinimumFavoursAWebInterstitial()
	{
		start(true, 10);
		// For Show(1), the two prices of 5000 beat web's 1000, and of the equal pair the one
		// listed first wins.
		Fake dear = new Fake(5000, 0, 0), web = new Fake(1000, 0, 1), tie = new Fake(5000, 0, 0);
		only(dear, web, tie);
		assertEquals(1, mX.Show(1, "x"));
		assertEquals(1, dear.shownType);
		assertEquals(0, tie.shownType);

		// Zeroing lastInterstitialTime skips the interval that the previous show started.
		ReflectionHelpers.setStaticField(mX.class, "lastInterstitialTime", 0L);
		only(dear, web);
		// For Show(7), web, the type-1 adapter, is chosen over dear's higher 5000.
		assertEquals(1, mX.Show(7, "x"));
		assertEquals(1, web.shownType);

		// Without a web interstitial, a price under the minimum is no show
		ReflectionHelpers.setStaticField(mX.class, "lastInterstitialTime", 0L);
		only(new Fake(2000, 0, 0));
		assertEquals(0, mX.Show(7, "x"));
	}

	@Test
	public void admobRetriesAFailedLoadOnceOnline()
	{
		start(false, 10);
		mXAdmob admob = adapter(mXAdmob.class);
		// The offline start leaves no fill; 4 s after going online, the retry has loaded.
		assertEquals(0, admob.getAvailability(1, ""));
		setOnline(true);
		idle(4000);
		assertEquals(1, admob.getAvailability(1, ""));
	}
}
