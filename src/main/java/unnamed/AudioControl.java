/*
 * Keeps one flag: disableUnmute sets it, and isMuteRequested returns it and clears it, so two
 * requests made before one poll count as one.
 */
package unnamed;

//
// Mute flag the engine polls: an ad asks that the game's sound is not turned back on when the
// game returns from it. A request answers one poll.
//
public final class AudioControl
{
	private static volatile boolean		muteRequested	= false;

	public static boolean isMuteRequested()
	{
		boolean requested = muteRequested;
		muteRequested = false;
		return requested;
	}

	public static void disableUnmute()
	{
		muteRequested = true;
	}
}
