/*
 * Reads each mode's best score from GameSettings: mode 2 reads "HighScore2", and a mode never
 * stored gives 0.
 */
package unnamed;

/**
 * The player's best scores, one per game mode, as the game keeps them in its settings.
 */
public final class HighScores
{
	public static final HighScores current = new HighScores();

	public int getBest(int mode) { return GameSettings.getInt("HighScore" + mode); }
}
