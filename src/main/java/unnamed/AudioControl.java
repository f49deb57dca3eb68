package unnamed;

//
// Mute flags the engine polls: an ad asks that the game's next unmute is skipped.
//
public final class AudioControl
{
	private static volatile boolean		muteRequested	= false;

	// A request answers one poll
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
