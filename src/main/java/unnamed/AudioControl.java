package unnamed;

//
// Mute flag the engine polls: an ad asks that the game's sound is not turned back on.
//
public final class AudioControl
{
	private static volatile boolean		muteRequested	= false;

	public static boolean isMuteRequested()
	{
		return muteRequested;
	}

	public static void disableUnmute()
	{
		muteRequested = true;
	}
}
