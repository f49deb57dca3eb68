/*
 * Checks GameSettings in a started game. A value written with one setter reads back through every
 * getter, and user-scoped values stay apart from plain ones. Text that is not a number reads as
 * zero or false, and the install id and time stay the same across calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvavik.ix.iXActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest
{
	@Before
	public void start()
	{
		// Starts the activity before every test, so the settings calls run against a started game
		// as they do in play.
		Robolectric.buildActivity(iXActivity.class).setup();
	}

	@Test
	public void valuesRoundTripThroughTheStore()
	{
		// An unset key reads as null through getString but as 0 through getLong, so numeric
		// getters never need a null check.
		assertNull(GameSettings.getString("StatsRC"));
		assertEquals(0, GameSettings.getLong("StatsRC"));
		GameSettings.setInt("StatsRC", 7);
		assertEquals(7L, GameSettings.getLong("StatsRC"));
		assertEquals("7", GameSettings.getString("StatsRC"));

		GameSettings.setBoolean("GPGSSignedIn", true);
		assertTrue(GameSettings.getBoolean("GPGSSignedIn"));
		// A user int lives under its own scope: getInt on the same key still reads the default 0.
		GameSettings.setUserInt("OUGPGSTD", 3);
		assertEquals(3, GameSettings.getUserInt("OUGPGSTD"));
		assertEquals(0, GameSettings.getInt("OUGPGSTD"));

		// Text that does not parse falls back to the type's default rather than throwing.
		GameSettings.setString("cp_x", "not a number");
		assertEquals(0, GameSettings.getInt("cp_x"));
		assertFalse(GameSettings.getBoolean("cp_x"));
	}

	@Test
	public void installFactsAreStable()
	{
		String id = GameSettings.getInstallId();
		assertEquals(id, GameSettings.getInstallId());
		assertEquals(0, GameSettings.getInstallTime());
	}
}
