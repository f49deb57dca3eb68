// Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base): answers from
// whether the Play services package is installed and enabled on this device.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class GooglePlayServicesUtil
{
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	// 0 SUCCESS, 1 SERVICE_MISSING, 3 SERVICE_DISABLED
	public static int isGooglePlayServicesAvailable(Context context)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			// Never gives 2 (update required), since no version is checked, unlike Play services,
			// which reports an outdated package that way.
			return info.enabled ? 0 : 3;
		}
		catch (Exception e)
		{
			return 1;
		}
	}
}
