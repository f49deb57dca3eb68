/*
 * Turns on Settings.Global.AUTO_TIME after the base onCreate, so code that checks for automatic
 * time sees it on.
 */
package com.lanvavik.ix;

import android.app.Application;
import android.provider.Settings;

// The device's part of the host: a phone has its automatic-time setting, which the game reads
// (Robolectric starts with none)
public class DeviceApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME, 1);
	}
}
