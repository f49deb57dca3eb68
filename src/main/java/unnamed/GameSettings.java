/*
 * Reads and writes the game's settings in one private preferences file reached through
 * iXActivity.m_Activity, which must be set before any call. Numbers and flags are stored as
 * decimal text and parsed on read, so every typed getter goes through getString and getLong.
 * Install facts build on the same store: the first-start time and the install id are created on
 * first read and kept after that.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvavik.ix.iXActivity;

import java.util.UUID;

//
// The game's settings store: one SharedPreferences file, every value kept as text so that a key
// can be read as a number or as a string ("StatsRC" is read both ways).
//
public final class GameSettings
{
	public static boolean			debug			= false;

	private static SharedPreferences prefs()
	{
		return iXActivity.m_Activity.getSharedPreferences("iXSettings", Context.MODE_PRIVATE);
	}

	//
	// Strings
	//
	public static String getString(String key)
	{
		return prefs().getString(key, null);
	}

	public static int setString(String key, String value)
	{
		// apply() updates the in-memory values at once and writes to disk in the background; the
		// return is always 1.
		prefs().edit().putString(key, value).apply();
		return 1;
	}

	//
	// Numbers and flags (0 / false when missing or unreadable)
	//
	public static long getLong(String key)
	{
		try
		{
			String value = getString(key);
			// Missing or unparsable text reads as 0: "abc" gives 0, and " 42 " gives 42 after
			// trimming.
			return value == null ? 0L : Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 0L;
		}
	}

	public static void setLong(String key, long value)
	{
		setString(key, String.valueOf(value));
	}

	public static int getInt(String key)
	{
		// Narrows by dropping the high bits, so a stored 4294967297 reads as 1.
		return (int) getLong(key);
	}

	public static int setInt(String key, int value)
	{
		return setString(key, String.valueOf(value));
	}

	public static boolean getBoolean(String key)
	{
		// Any nonzero number is true; the text "true" fails to parse and so reads as false.
		return getLong(key) != 0;
	}

	public static void setBoolean(String key, boolean value)
	{
		setLong(key, value ? 1 : 0);
	}

	//
	// The player's own progress, kept apart from the game's settings
	//
	public static int getUserInt(String key)
	{
		// The "U_" prefix keeps these keys from colliding with game settings of the same name.
		return getInt("U_" + key);
	}

	public static void setUserInt(String key, int value)
	{
		setInt("U_" + key, value);
	}

	public static long getUserLong(String key)
	{
		return getLong("U_" + key);
	}

	public static void setUserLong(String key, long value)
	{
		setLong("U_" + key, value);
	}

	//
	// Install facts
	//
	public static long now()
	{
		return System.currentTimeMillis();
	}

	// The first start of this install, recorded once
	private static long firstStartTime()
	{
		// Read-or-create: the first call stores the current time, so calling this, including
		// through isReturningUser, can write a setting.
		long first = getLong("GSFST");
		if (first == 0)
		{
			first = now();
			setLong("GSFST", first);
		}
		return first;
	}

	// Days since the app was first installed
	public static long getInstallTime()
	{
		long installed = AppInstallInfo.getInstallTime();
		if (installed == 0) installed = firstStartTime();
		// Counts whole days by integer division, so 3.5 days gives 3; max keeps a clock set
		// backwards from giving a negative count.
		return Math.max(0, (now() - installed) / 86400000L);
	}

	// Settings older than the package itself came back from a backup
	public static boolean isReturningUser()
	{
		// On a fresh install the first-start time is created now, after the package's install
		// time, so this gives false; an install time of 0 also gives false.
		return firstStartTime() < AppInstallInfo.getInstallTime();
	}

	public static String getInstallId()
	{
		String id = getString("GSIID");
		if (id == null)
		{
			// A random UUID is stored once, so the id lasts until the settings are cleared.
			id = UUID.randomUUID().toString();
			setString("GSIID", id);
		}
		return id;
	}

	public static String getGameId()
	{
		return iXActivity.m_Activity.getPackageName();
	}

	public static String getPurchasePayload()
	{
		// Every purchase from this install carries the same payload, which is the install id.
		return getInstallId();
	}

	public static String getCurrencyName()
	{
		return BoostManager.getBoostPluralName();
	}

	public static void markInviteHandled()
	{
		setLong("GSIHT", now());
	}

	public static boolean isOffersDisabled()
	{
		return getBoolean("OffersDisabled");
	}

	public static boolean isImmersiveDisabled()
	{
		return getBoolean("ImmersiveDisabled");
	}

	public static boolean isLowProfileEnabled()
	{
		return getBoolean("LowProfileEnabled");
	}
}
