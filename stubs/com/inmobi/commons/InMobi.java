// Stand-in for InMobi 4's SDK entry point (com.inmobi.commons.InMobi): initialize keeps the
// property id that later requests are made for.
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi
{
	private static String propertyId = null;

	public static void initialize(Activity activity, String appId)
	{
		if (activity == null || appId == null || appId.length() == 0)
			throw new IllegalArgumentException("InMobi needs an activity and a property id");
		propertyId = appId;
	}

	public static boolean isInitialized()
	{
		return propertyId != null;
	}
}
