/*
 * Drives the boost menu and in-app purchases through a real iXActivity under Robolectric.
 * GamesClient opens the menu with showScreen(7, 0). The helpers open that menu, tap list rows and
 * buttons, and follow ShadowAlertDialog's latest dialog, since each tap replaces the visible
 * dialog. GamesClient's static counters are set by reflection to drive item progress and labels,
 * and outcomes are checked through dialog titles, row text and colours, started intents and
 * "Analytics" log lines. The activity, and with it GamesClient's start-up, is rebuilt for every
 * test, and some tests rebuild it again to act as a fresh process.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.lanvavik.ix.iXActivity;
import com.lanvavik.mx.IMXNotify;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

// The boost menu and purchases, as GamesClient's start creates them and showScreen(7, 0) opens them
@RunWith(RobolectricTestRunner.class)
public class BoostTest
{
	/**
	 * Kept so that tests can read the intents the activity started and feed results back into it.
	 */
	private iXActivity activity;

	@Before
	public void start() throws Exception
	{
		// The product is registered before the activity starts, so the shop and the unlock gate
		// can show its "EUR 4.99" price.
		IInAppBillingService.addProduct("boost_5000", "EUR 4.99");
		activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		// Two seconds of looper time let the start-up work posted by the activity finish before
		// any menu is opened.
		idle(2);
		// Each test begins signed out with no daily videos watched, so the sign-in row and the
		// video boost start from zero.
		GamesClient.signOut();
		setGames("dailyVideoCount", 0);
	}

	private static void idle(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static AlertDialog latest()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * idle(0) runs the posted work that shows the dialog, and only then is it the latest one.
	 */
	private static AlertDialog openMenu()
	{
		GamesClient.instance.showScreen(7, 0);
		idle(0);
		return latest();
	}

	/**
	 * Returns -1 when no row holds the type, so item() must only be asked for types the menu
	 * lists.
	 */
	private static int indexOf(AlertDialog list, Class<?> type)
	{
		ListAdapter a = list.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (type.isInstance(a.getItem(i)))
				return i;
		return -1;
	}

	private static RewardItem item(AlertDialog menu, Class<?> type)
	{
		return (RewardItem) menu.getListView().getAdapter().getItem(indexOf(menu, type));
	}

	// Taps a row and returns the dialog it leads to
	private static AlertDialog tap(AlertDialog list, int row)
	{
		shadowOf(list).clickOnItem(row);
		idle(0);
		return latest();
	}

	private static String title(AlertDialog d)
	{
		return String.valueOf(shadowOf(d).getTitle());
	}

	private static int colour(AlertDialog list, int row)
	{
		// Builds the row's view on demand and reads the text colour of its android.R.id.text1
		// label, which is how item state is shown.
		return ((TextView) list.getListView().getAdapter().getView(row, null, list.getListView()).findViewById(android.R.id.text1)).getCurrentTextColor();
	}

	/**
	 * Writes a private static int of GamesClient directly. The null receiver works only because
	 * the field is static.
	 */
	private static void setGames(String field, int value) throws Exception
	{
		Field f = GamesClient.class.getDeclaredField(field);
		f.setAccessible(true);
		f.setInt(null, value);
	}

	/**
	 * Matches by prefix, so callers pass the fixed start of an analytics line and ignore any
	 * suffix after it.
	 */
	private static boolean logged(String line)
	{
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Analytics"))
			if (l.msg.startsWith(line))
				return true;
		return false;
	}

	@Test
	public void menuListsEveryItemWithLabelAndStateColour() throws Exception
	{
		setGames("dayStreak", 100);
		AlertDialog menu = openMenu();
		assertEquals("Boost Your Krill!", title(menu));
		ListAdapter a = menu.getListView().getAdapter();
		assertTrue(a.getItem(0) instanceof SignInBoost);
		assertTrue(a.getItem(1) instanceof FairPlayBonusItem);
		assertTrue(a.getItem(a.getCount() - 1) instanceof TotalBoost);
		assertTrue(a.getItem(a.getCount() - 2) instanceof PromoCodeItem);
		// These rows may appear anywhere after the first two, so the test checks only that each
		// one comes after index 1.
		Class<?>[] shuffled = { DailyRewardItem.class, DaysPlayedBoost.class, PlayingTimeBoost.class, LoyaltyBonusItem.class,
				DailyVideoBoost.class, BoostShopItem.class, OffersItem.class };
		for (Class<?> c : shuffled)
			assertTrue(c.getSimpleName(), indexOf(menu, c) > 1);
		// 7 shuffled rows plus sign-in, fair play, promo code and total makes 11, plus one Gifts
		// row when gifting is available.
		assertEquals(shuffled.length + 4 + (GamesClient.isGiftingAvailable() ? 1 : 0), a.getCount());

		assertEquals("Google Play Games Sign In\n(0 Krill of 5,000 Krill)", a.getItem(0).toString());
		assertEquals("100 Days\n(10,000 Krill)", item(menu, DaysPlayedBoost.class).toString());
		assertEquals("Watch Daily Videos\n(First watch for 500 Krill)", item(menu, DailyVideoBoost.class).toString());
		assertEquals("FREE Bonus Boosts\n(Up to 100,000 Krill)", item(menu, OffersItem.class).toString());

		// The total, offers and days-played rows each carry their own fixed ARGB colour.
		assertEquals(0xffcc5a5a, colour(menu, a.getCount() - 1));
		assertEquals(0xffb1cc3a, colour(menu, indexOf(menu, OffersItem.class)));
		assertEquals(0xffcccccc, colour(menu, indexOf(menu, DaysPlayedBoost.class)));
	}

	@Test
	public void aboutReopensTheMenuDoneClosesItAndLabelsRefresh() throws Exception
	{
		AlertDialog menu = openMenu();
		// The negative button opens the About dialog, and its positive button brings back a new
		// menu dialog.
		menu.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		AlertDialog about = latest();
		assertEquals("Krill", title(about));
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		menu = latest();
		assertNotSame(about, menu);
		assertEquals("Boost Your Krill!", title(menu));

		setGames("dayStreak", 7);
		// A one-second idle is enough for the menu to refresh its labels: 7 days times 100 Krill
		// gives "700 Krill".
		idle(1);
		assertEquals("7 Days\n(700 Krill)", item(menu, DaysPlayedBoost.class).toString());

		menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(menu.isShowing());
	}

	@Test
	public void eachItemTapDoesItsPart()
	{
		Class<?>[] types = { DailyRewardItem.class, DaysPlayedBoost.class, PlayingTimeBoost.class, LoyaltyBonusItem.class,
				BoostShopItem.class, PromoCodeItem.class };
		String[] titles = { "Daily Rewards", "Days Played Boost", "Playing Time Boost", "FREE Krill Boost", "Buy a Boost!", "Promo Code" };
		for (int i = 0; i < types.length; i++)
		{
			// The menu is reopened on each pass because a tap replaces it with the item's own
			// dialog.
			AlertDialog menu = openMenu();
			assertEquals(titles[i], title(tap(menu, indexOf(menu, types[i]))));
		}

		// An unverified game's row opens its store page
		AlertDialog menu = openMenu();
		// Row 0 of the loyalty list is a game not yet verified, so tapping it starts a market
		// intent that carries a boost tracking parameter.
		tap(tap(menu, indexOf(menu, LoyaltyBonusItem.class)), 0);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com."));
		assertTrue(store.getDataString().contains("utm_medium%3Dboost"));

		// A video is shown for the daily video boost, or the player is told none is available
		menu = openMenu();
		AlertDialog after = tap(menu, indexOf(menu, DailyVideoBoost.class));
		// Either outcome passes, because whether a video is available depends on the mediation's
		// fill.
		assertTrue(logged("Boosts - Daily Video | Show") || "No Videos Available".equals(title(after)));

		// Offers open the offer wall when a network has one
		menu = openMenu();
		tap(menu, indexOf(menu, OffersItem.class));
		assertTrue(logged("mX | Offers - Show") || logged("mX | Offers - Miss"));

		// Achievements open the achievements screen, which asks to sign in first
		menu = openMenu();
		assertNotSame(menu, tap(menu, indexOf(menu, FairPlayBonusItem.class)));

		// The total has no leaderboard to open
		menu = openMenu();
		// The latest dialog is still the menu, which shows the tap opened nothing.
		assertSame(menu, tap(menu, indexOf(menu, TotalBoost.class)));

		// The sign-in boost signs in, and then shows its full boost
		tap(openMenu(), 0);
		idle(1);
		assertTrue(GamesClient.isSignedInNow());
		assertEquals("Google Play Games Sign In\n(5,000 Krill)", openMenu().getListView().getAdapter().getItem(0).toString());
	}

	@Test
	public void dailyRewardsInfoListsEachDayWithItsReward()
	{
		AlertDialog menu = openMenu();
		String info = shadowOf(tap(menu, indexOf(menu, DailyRewardItem.class))).getMessage().toString();
		// Day 1 pays 100 and the list ends at day 14 with 10,000, which match the daily tiers
		// tested below.
		assertTrue(info, info.contains("\n1 consecutive days: " + BoostManager.formatAmount(100) + "\n"));
		assertTrue(info, info.endsWith("\n14 consecutive days: " + BoostManager.formatAmount(10000) + "\n"));
	}

	@Test
	public void unlockGateLocksBelowItsThresholdAndOpensTheMenu()
	{
		// The unlock check compares a threshold with the base score plus the total boost. An equal
		// threshold unlocks (1) and one more stays locked (0).
		int achieved = GamesClient.getBaseScore() + BoostManager.getTotalBoost();
		assertEquals(1, BoostManager.requireUnlock(null, null, null, achieved));
		assertEquals(0, BoostManager.requireUnlock(null, null, null, achieved + 1));
		assertEquals(0, BoostManager.requireUnlock(null, null, null, 0));

		// Given a title, a locked check also shows a gate dialog. It quotes the current amount and
		// labels the buy button with the price registered in start().
		assertEquals(0, BoostManager.requireUnlock("Bonus Level", null, "boost_5000", achieved + 1));
		idle(0);
		AlertDialog gate = latest();
		assertEquals("Bonus Level", title(gate));
		assertTrue(String.valueOf(shadowOf(gate).getMessage()).contains("You currently have " + BoostManager.formatAmount(achieved) + "."));
		assertEquals("Unlock now (EUR 4.99)", gate.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The neutral button leads from the gate to the boost menu.
		gate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertEquals("Boost Your Krill!", title(latest()));
	}

	@Test
	public void shopListsPricesAndAPurchaseEndsUnpaid()
	{
		AlertDialog menu = openMenu();
		AlertDialog shop = tap(menu, indexOf(menu, BoostShopItem.class));
		ListAdapter packs = shop.getListView().getAdapter();
		assertEquals(6, packs.getCount());
		// Only boost_5000 was registered, so only its row shows a price. Row 0 (boost_20000) has
		// no price.
		assertEquals("5,000 Krill (EUR 4.99)", packs.getItem(2).toString());
		assertEquals("20,000 Krill", packs.getItem(0).toString());

		// The billing service was not told to pay, so the purchase is logged as failed and nothing
		// is owned or counted.
		tap(shop, 0);
		assertTrue(logged("IAP | Failed | boost_20000"));
		assertFalse(iXActivity.IAPHasPurchased("boost_20000"));
		assertEquals(0, item(menu, BoostShopItem.class).getProgress());
	}

	@Test
	public void aPurchaseTheTestPaysIsOwnedAndStaysCountedAfterARestart()
	{
		// This makes the next purchase succeed. The gate's negative button then starts the
		// purchase screen, whose intent is returned with RESULT_OK.
		IInAppBillingService.payNextPurchase();
		BoostManager.requireUnlock("Full Game", "Unlock it.", "boost_5000", Integer.MAX_VALUE);
		idle(0);
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		Intent screen = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).callOnActivityResult(6123, Activity.RESULT_OK, screen);
		// With the purchase owned, even an Integer.MAX_VALUE threshold reports unlocked.
		assertEquals(1, BoostManager.requireUnlock(null, null, "boost_5000", Integer.MAX_VALUE));

		// Consumed by the store, then a new process that remembers nothing of the purchase
		idle(6);
		assertTrue(logged("IAP | Purchased | boost_5000"));
		// Clearing this static field and rebuilding the activity acts as a new process. The 5,000
		// progress must then come back from stored state, not from memory.
		ReflectionHelpers.setStaticField(BillingManager.class, "lastPurchasedSku", null);
		activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		idle(2);
		AlertDialog menu = openMenu();
		assertEquals(5000, item(menu, BoostShopItem.class).getProgress());
		// Row 2 of the shop is the 5,000 pack, and tapping it again reports the boost as already
		// purchased.
		assertEquals("Boost Already Purchased!", title(tap(tap(menu, indexOf(menu, BoostShopItem.class)), 2)));
	}

	@Test
	public void giftsAndWishesIsListedForAPlayerWhoSignedInBeforeAndSendsAGift()
	{
		// GamesClient is stopped before the restart so that the new activity starts it fresh with
		// GPGSSignedIn already saved.
		GamesClient.instance.stop();
		idle(0);
		GameSettings.setBoolean("GPGSSignedIn", true);
		activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		idle(2);
		AlertDialog menu = openMenu();
		AlertDialog gifts = tap(menu, indexOf(menu, GiftsItem.class));
		assertEquals("Gifts and Wishes!", title(gifts));
		tap(gifts, 0);
		// Row 0 of the gifts dialog starts an activity for a result with this request code.
		assertEquals(8234, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void dailyRewardFollowsTheStreakTiers() throws Exception
	{
		RewardItem daily = item(openMenu(), DailyRewardItem.class);
		int[] days = { 0, 1, 2, 5, 7, 13, 14, 30 };
		// The tiers run 2 days to 500, 7 days to 5,000 and 13 days to 9,000, and they cap at
		// 10,000 from day 14, so day 30 still gives 10,000 and the item counts as complete.
		int[] reward = { 0, 100, 500, 4000, 5000, 9000, 10000, 10000 };
		for (int i = 0; i < days.length; i++)
		{
			setGames("dailyCounter", days[i]);
			assertEquals("day " + days[i], reward[i], daily.getProgress());
		}
		assertTrue(daily.isComplete());
	}

	@Test
	public void daysTimeAndVideoProgressBands() throws Exception
	{
		AlertDialog menu = openMenu();
		RewardItem days = item(menu, DaysPlayedBoost.class);
		setGames("dayStreak", 1);
		// Without idling, the label is refreshed by hand after the streak changes.
		days.updateLabel();
		assertEquals("1 Day\n(100 Krill)", days.toString());

		RewardItem time = item(menu, PlayingTimeBoost.class);
		GamesClient.playTimeSeconds = 10 * 60;
		GamesClient.playTimeMillis = 0;
		// Ten minutes of play time gives a progress of 10.
		assertEquals(10, time.getProgress());

		RewardItem video = item(menu, DailyVideoBoost.class);
		setGames("dailyVideoCount", 0);
		((IMXNotify) video).onResult(true, 1);
		idle(0);
		assertEquals(1, GamesClient.getDailyVideoCount());
		assertEquals(500, video.getProgress());
		assertEquals("Boost Your Krill!", title(latest()));
		int[] watches = { 3, 7, 12, 22, 40 };
		// Progress rises in 500 steps by watch count and caps at 2,500, so both 22 and 40 watches
		// give 2,500. At that cap, tapping the row reports the maximum.
		int[] progress = { 1000, 1500, 2000, 2500, 2500 };
		for (int i = 0; i < watches.length; i++)
		{
			setGames("dailyVideoCount", watches[i]);
			assertEquals("watches " + watches[i], progress[i], video.getProgress());
		}
		menu = openMenu();
		assertEquals("Maximum Boost Achieved!", title(tap(menu, indexOf(menu, DailyVideoBoost.class))));
	}

	@Test
	public void promoCodeIsAcceptedOnlyWithinItsWindow()
	{
		AlertDialog menu = openMenu();
		PromoCodeItem promo = (PromoCodeItem) item(menu, PromoCodeItem.class);
		long now = System.currentTimeMillis();
		PromoCode soon = new PromoCode("SOON", 1000, 1, 1);
		soon.startMillis = now + 86400000L;
		soon.endMillis = now + 2 * 86400000L;
		PromoCode open = new PromoCode("OPEN", 1500, 1, 1);
		open.startMillis = now - 86400000L;
		open.endMillis = now + 86400000L;
		// "soon" opens only tomorrow and "open" spans yesterday to tomorrow. GETBONUS is given no
		// window here.
		promo.codes = new PromoCode[] { soon, open, new PromoCode("GETBONUS", 500, 31, 8) };

		String[] entered = { "soon", "getbonus", "open" };
		for (String code : entered)
		{
			menu = openMenu();
			AlertDialog dialog = tap(menu, indexOf(menu, PromoCodeItem.class));
			((EditText) shadowOf(dialog).getView()).setText(code);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
			// Codes are typed in lower case, yet "open" is accepted, so matching ignores case.
			// Every other code is rejected, and the accepted one sets the promo value to 1,500.
			assertEquals(code, code.equals("open") ? "Boost Your Krill!" : "Invalid or expired code", title(latest()));
		}
		assertEquals(1500, GamesClient.getPromoValue());
		assertEquals("Promo Code\n(1,500 Krill)", item(latest(), PromoCodeItem.class).toString());
	}
}
