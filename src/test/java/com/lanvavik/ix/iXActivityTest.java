package com.lanvavik.ix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.lanvavik.whaletrailfrenzy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class iXActivityTest
{
	@Test
	public void startsFromTheAppsOwnManifestAndResources()
	{
		iXActivity activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		assertSame(activity, iXActivity.m_Activity);
		assertEquals("com.lanvavik.whaletrailfrenzy", activity.getPackageName());
		assertEquals(25, activity.getApplicationInfo().targetSdkVersion);
		assertNotNull(activity.getResources().getDrawable(R.drawable.icon, null));
	}
}
