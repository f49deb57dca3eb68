/*
 * Base class for mediation tests under Robolectric. Before each test it resets mX's statics and
 * forgets the network state. A test then calls start to age the install, choose online or offline
 * and launch iXActivity, and reads notify's results. idle advances the main looper's clock, and
 * the tests wait out every interval with it.
 */
package com.lanvavik.mx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvavik.ix.iXActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AdAdapter;
import unnamed.GameSettings;
import unnamed.NetworkStatus;

// What the mediation tests share: mX started afresh for each test, the device on or off line,
// and the engine's IMXNotify that records each result
public abstract class MediationTest
{
	protected ActivityController<iXActivity> controller;
	private NetworkInfo onlineInfo;
	protected final List<String> results = new ArrayList<String>();
	/**
	 * Each engine callback is recorded as "success:amount", such as "true:1", so a test can
	 * compare the whole list.
	 */
	protected final IMXNotify notify = new IMXNotify()
	{
		public void onResult(boolean success, int amount)
		{
			results.add(success + ":" + amount);
		}
	};

	@Before
	public void resetMediation()
	{
		// mX, its adapters and the SDKs keep their state in statics, as for one process: start afresh
		for (String name : new String[] { "initialized", "terminated", "adFreeOwned", "adFreeChecked", "adFreeCached" })
			ReflectionHelpers.setStaticField(mX.class, name, false);
		for (String name : new String[] { "lastShowTime", "lastVideoTime", "lastInterstitialTime", "lastCurrencyTime" })
			ReflectionHelpers.setStaticField(mX.class, name, 0L);
		ReflectionHelpers.setStaticField(mX.class, "adapterCount", 0);
		// Reset to 49 s before each start; the tests expect a 3-day install to raise it to 98 s.
		mX.interstitialIntervalMs = 49000;
		mX.lastEventType = 0;
		// Cleared so no ConnectivityManager from an earlier test's application is kept.
		ReflectionHelpers.setStaticField(NetworkStatus.class, "connectivityManager", null);
		// Taken before any test turns the device off, so setOnline(true) can restore the default
		// active network.
		onlineInfo = connectivity().getActiveNetworkInfo();
	}

	protected static ConnectivityManager connectivity()
	{
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	protected void setOnline(boolean online)
	{
		// A null active network is what makes the device read as offline.
		shadowOf(connectivity()).setActiveNetworkInfo(online ? onlineInfo : null);
	}

	// An install of the given age, past mX's intervals, then the app's start and the first fills
	protected void start(boolean online, int installDays)
	{
		// GSFST is the first-start key GameSettings reads. The extra minute keeps the age just
		// past a whole-day boundary: 10 days gives (864000000 + 60000) / 86400000 = 10.
		RuntimeEnvironment.getApplication().getSharedPreferences("iXSettings", Context.MODE_PRIVATE).edit()
				.putString("GSFST", String.valueOf(GameSettings.now() - installDays * 86400000L - 60000)).commit();
		// 200 s of looper time puts last-show times of 0 further back than even the doubled 98 s
		// interval.
		idle(200000);
		setOnline(online);
		controller = Robolectric.buildActivity(iXActivity.class).setup();
		idle(1000);
	}

	protected static void idle(long ms)
	{
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	protected static <T extends AdAdapter> T adapter(Class<T> type)
	{
		// Searches only the first adapterCount slots and returns the first adapter of that class,
		// or null.
		for (int i = 0; i < (Integer) ReflectionHelpers.getStaticField(mX.class, "adapterCount"); i++)
			if (type.isInstance(mX.adapters[i]))
				return type.cast(mX.adapters[i]);
		return null;
	}
}
