/*
 * Checks that one start of iXActivity under Robolectric joins the parts together: the static
 * activity, the manifest and resources, mX's adapters, GamesClient's start, billing's inventory
 * and the native library. Private statics are read through ReflectionHelpers, so renaming any of
 * those fields breaks this test.
 */
package com.lanvavik.ix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvavik.mx.mX;
import com.lanvavik.whaletrailfrenzy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.BillingManager;
import unnamed.GamesClient;

@RunWith(RobolectricTestRunner.class)
public class iXActivityTest
{
	@Test
	public void startJoinsEveryPartFromTheAppsOwnManifestAndResources()
	{
		iXActivity activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		// Idling first runs the work the start posted, so the statics checked below are already
		// set.
		shadowOf(Looper.getMainLooper()).idle();
		// GameSettings and DailyReminder reach the app through this static, so it must be the
		// running activity.
		assertSame(activity, iXActivity.m_Activity);
		assertEquals("com.lanvavik.whaletrailfrenzy", activity.getPackageName());
		// Read from the manifest, so a change to targetSdkVersion there needs this number changed
		// too.
		assertEquals(25, activity.getApplicationInfo().targetSdkVersion);
		assertNotNull(activity.getResources().getDrawable(R.drawable.icon, null));

		// mX holds its enabled adapters
		assertTrue((Integer) ReflectionHelpers.getStaticField(mX.class, "adapterCount") > 0);
		// GamesClient has started and created the boost menu
		assertTrue((Boolean) ReflectionHelpers.getStaticField(GamesClient.class, "started"));
		assertNotNull(ReflectionHelpers.getStaticField(GamesClient.class, "boostManager"));
		// billing's setup answered and the inventory was read
		assertNotNull(ReflectionHelpers.getStaticField(BillingManager.class, "inventory"));
		// the engine stand-in's library is loaded (an unloaded one throws UnsatisfiedLinkError)
		ReflectionHelpers.callStaticMethod(mX.class, "jniNotifyValue", ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
	}
}
