// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier): the
// device's resettable advertising id, here a random UUID made once and kept in the app's own
// preferences, with ad tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient
{
	public static final class Info
	{
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking)
		{
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId()
		{
			return id;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return limitAdTracking;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException
	{
		// This stub answers on any thread, unlike Play services, which throws
		// IllegalStateException when this is called on the main thread.
		SharedPreferences prefs = context.getSharedPreferences("adid_settings", Context.MODE_PRIVATE);
		String id = prefs.getString("adid", null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString("adid", id).apply();
		}
		return new Info(id, prefs.getBoolean("limit_tracking", false));
	}
}
