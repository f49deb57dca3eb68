/*
 * Checks how the Flurry, Amazon and InMobi adapters fill, show and report to mX, and how each one
 * reprices or retries when loads fail. Each test starts the mediation through the MediationTest
 * base, takes an adapter, and advances the main looper with idle() so that timed loads, dismissals
 * and retries run. Outcomes are read from the adapter's price and availability, the callbacks
 * collected in results, mX.lastEventType and the values saved in GameSettings. Static flags in the
 * adapters and SDK classes outlive a single test, so reset() clears them before every test.
 */
package com.lanvavik.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.flurry.android.FlurryAds;
import com.inmobi.monetization.IMInterstitial;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AmazonInterstitial;
import unnamed.GameSettings;

// Flurry, Amazon and InMobi as the start joins them into mX: their fill and show, what reaches mX,
// and each network's own pricing and retry rules. The SDK stand-ins fill while the device is online.
@RunWith(RobolectricTestRunner.class)
public class NetworksTest extends MediationTest
{
	@Before
	public void reset()
	{
		// These static fields persist across tests in the same sandbox. Left set, a pending notify
		// or a reserved Flurry space from an earlier test would change the next test's fill and
		// reward outcome.
		ReflectionHelpers.setStaticField(mXInMobi.class, "notifyPending", false);
		ReflectionHelpers.setStaticField(mXAmazon.class, "fromNotifyRequest", false);
		ReflectionHelpers.<Set<?>>getStaticField(FlurryAds.class, "readySpaces").clear();
		AmazonInterstitial.showInProgress.set(false);
	}

	@Test
	public void flurryFillsAndItsImageShowsThroughMediation()
	{
		start(true, 10);
		mXFlurry flurry = adapter(mXFlurry.class);
		assertNotNull(adapter(mXAmazon.class));
		assertNotNull(adapter(mXInMobi.class));
		// BrightRoll turns itself off from API 18 on, so mX leaves it out
		assertNull(adapter(mXBrightRoll.class));

		// The default spaces filled: image mXI20000, video mX32000
		assertEquals(20000, flurry.getPrice(1));
		// The empty string is the placement passed through mX. A return of 1 means an interstitial
		// can be shown now.
		assertEquals(1, mX.CanShowVideoOrInterstitial(""));
		assertEquals(1, mX.ShowVideoOrInterstitial("", notify));
		// The price drops to 0 once the filled image space is spent, until a new load fills it
		// again.
		assertEquals(0, flurry.getPrice(1));

		// The takeover covers the game, which pauses and resumes under it; then it closes
		controller.pause().resume();
		// Idling for the ad's full duration lets the takeover close by itself, which sends the
		// single notify result checked next.
		idle(FlurryAds.AD_DURATION_MS);
		assertEquals(Arrays.asList("true:1"), results);
		assertEquals(1, mX.lastEventType);
		// Right after the dismissal nothing has refilled yet, so mX reports no interstitial. The
		// refill comes only after the extra second idled below.
		assertEquals(0, mX.CanShowInterstitial("", 0));

		// The next image space is one step up and, paying more, is remembered
		idle(1000);
		assertEquals(26666, flurry.getPrice(1));
		assertEquals("mXI26666", GameSettings.getString("MX_FLURRY_BI"));
	}

	@Test
	public void flurryKnowsItsImageSpaceUnderATurkishLocale()
	{
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try
		{
			start(true, 10);
			assertEquals(20000, adapter(mXFlurry.class).getPrice(1));
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	public void flurrySpacesStepDownWithoutFillThenRestartFromTheFixedSpaces()
	{
		// The test starts offline, so every Flurry fetch fails and nothing is saved under
		// MX_FLURRY_BV.
		start(false, 10);
		mXFlurry flurry = adapter(mXFlurry.class);
		assertEquals(0, flurry.getPrice(2));
		assertNull(GameSettings.getString("MX_FLURRY_BV"));

		// Every space down the ladder failed; the next fetch asks for mX6000 and mXI4000
		setOnline(true);
		idle(20000);
		assertEquals(4000, flurry.getPrice(1));
		assertEquals("mX6000", GameSettings.getString("MX_FLURRY_BV"));
		assertEquals("mXI4000", GameSettings.getString("MX_FLURRY_BI"));
	}

	@Test
	public void amazonFillsShowsAndAsksTwoStepsMoreNextTime()
	{
		start(true, 10);
		mXAmazon amazon = adapter(mXAmazon.class);
		assertEquals(1, amazon.getAvailability(1, ""));
		// The AfterInterstitial placement reports 0 even though an ad is loaded, so Amazon is
		// gated by placement and not only by fill.
		assertEquals(0, amazon.getAvailability(1, "AfterInterstitial"));
		assertEquals(6100, amazon.getPrice(1));

		// As mX.ShowInterstitial does once it picked Amazon
		assertEquals(1, amazon.showAd(1, "", notify));
		assertEquals(Arrays.asList("true:1"), results);
		assertEquals(1, mX.lastEventType);
		assertEquals(0, mX.CanShowInterstitial("", 0));
		assertEquals(0, amazon.getAvailability(1, ""));

		// Dismissed, then loaded again at 6000 -> 8000 -> 10666 (its price is capped at 9100)
		idle(AmazonInterstitial.AD_DURATION_MS + 1000);
		assertEquals(1, amazon.getAvailability(1, ""));
		assertEquals(9100, amazon.getPrice(1));
		// The saved bid (10666) is kept apart from the reported price, which stays at its 9100
		// cap.
		assertEquals(10666, GameSettings.getInt("MX_AMAZON_BI"));
	}

	@Test
	public void amazonRewardedRequestWithoutAnAdLeavesTheNextCloseUnrewarded()
	{
		start(false, 10);
		mXAmazon amazon = adapter(mXAmazon.class);
		// Type 4 is the rewarded request. It fails offline, and this case checks that the failure
		// leaves no reward waiting for the next close.
		assertEquals(0, amazon.showAd(4, "", notify));
		setOnline(true);
		idle(11000);
		assertEquals(1, amazon.showAd(1, "", notify));
		idle(AmazonInterstitial.AD_DURATION_MS + 1000);
		// A plain interstitial close still reports event type 1 and not a reward.
		assertEquals(1, mX.lastEventType);
	}

	@Test
	public void amazonStepsItsPriceDownToTheFloorWhileNothingFills()
	{
		start(false, 10);
		mXAmazon amazon = adapter(mXAmazon.class);
		assertEquals(0, amazon.getAvailability(1, ""));
		// While offline, each failed retry about ten seconds apart lowers the price: 4600, then
		// 3475, then the 3100 floor.
		assertEquals(4600, amazon.getPrice(1));
		idle(10500);
		assertEquals(3475, amazon.getPrice(1));
		idle(10500);
		assertEquals(3100, amazon.getPrice(1));

		// At the floor it keeps retrying, and loads once the device is online
		setOnline(true);
		idle(12000);
		assertEquals(1, amazon.getAvailability(1, ""));
		// Both saved values settle at 3000 once the floor-priced load succeeds.
		assertEquals(3000, GameSettings.getInt("MX_AMAZON_LI"));
		assertEquals(3000, GameSettings.getInt("MX_AMAZON_BI"));
	}

	@Test
	public void inMobiFillsAndShowsForCurrency()
	{
		start(true, 10);
		mXInMobi inMobi = adapter(mXInMobi.class);
		assertEquals(1, inMobi.getAvailability(4, ""));
		assertEquals(350, inMobi.getPrice(4));

		// As mX.ShowForCurrency does once it picked InMobi; the reward is reported on dismissal
		assertEquals(1, inMobi.showAd(4, "", notify));
		assertEquals(Arrays.asList("true:1"), results);
		// The reward is not reported at show time. lastEventType stays 0 until the dismissal below
		// sets it to 4.
		assertEquals(0, mX.lastEventType);
		idle(IMInterstitial.AD_DURATION_MS);
		assertEquals(4, mX.lastEventType);
		// After the reward, currency ads are unavailable until InMobi reloads. One more second
		// idle brings back an interstitial fill.
		assertEquals(0, mX.CanShowForCurrency(""));

		idle(1000);
		assertEquals(1, inMobi.getAvailability(1, ""));
	}

	@Test
	public void inMobiRewardedRequestWithoutAnAdLeavesTheNextCloseUnrewarded()
	{
		start(false, 10);
		mXInMobi inMobi = adapter(mXInMobi.class);
		assertEquals(0, inMobi.showAd(4, "", notify));
		setOnline(true);
		idle(2000);
		assertEquals(1, inMobi.showAd(1, "", notify));
		idle(IMInterstitial.AD_DURATION_MS);
		assertEquals(1, mX.lastEventType);
	}

	@Test
	public void inMobiRetriesAFailedLoad()
	{
		start(false, 10);
		mXInMobi inMobi = adapter(mXInMobi.class);
		assertEquals(0, inMobi.getAvailability(1, ""));

		setOnline(true);
		// Two seconds online is enough for InMobi's retry to load after the earlier failed
		// attempt.
		idle(2000);
		assertEquals(1, inMobi.getAvailability(1, ""));
	}
}
