// Stand-in for Flurry's FlurryAgent (analytics session of the old Flurry SDK): keeps the API key,
// the log flag and whether a session is open. Nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent
{
	private static String apiKey = null;
	private static boolean logEnabled = true;
	private static int openSessions = 0;

	public static void setLogEnabled(boolean enabled)
	{
		logEnabled = enabled;
	}

	public static void init(Context context, String key)
	{
		if (key == null || key.length() == 0)
			throw new IllegalArgumentException("Flurry API key must not be empty");
		apiKey = key;
	}

	public static void onStartSession(Context context)
	{
		openSessions++;
	}

	public static void onEndSession(Context context)
	{
		if (openSessions > 0)
			openSessions--;
	}
}
