/*
 * Every method takes and returns only Java and Android types, so any implementation, not only
 * GamesClient, can stand behind the same calls. Most methods answer with an int rather than the
 * data itself.
 */
package unnamed;

import android.content.Intent;

/**
 * The engine's calls to the platform's online services: lifecycle, cloud save, achievements,
 * leaderboards, challenges and sharing, and screens. GamesClient answers them for Play Games.
 */
public interface PlatformBridge
{
	boolean isAvailable();

	int getAchievementPercent();

	String getPlayerName();

	/**
	 * onPause, onResume and stop let the implementation follow the activity's lifecycle.
	 */
	void onPause();

	void onResume();

	void stop();

	/**
	 * Cloud save is keyed by an int state key, and loadState returns an int rather than the saved
	 * bytes.
	 */
	int saveState(int stateKey, byte[] data, int flags);

	int loadState(int stateKey);

	int isAchievementUnlocked(String name);

	int setAchievementSteps(String name, int steps);

	int setAchievementProgress(String name, int percent);

	int requestScores(int leaderboard, int flags, int maxResults);

	int setAchievementPercent(int percent);

	int incrementAchievement(String name, int steps);

	void start(int flags);

	void showScreen(int screen, int param);

	/**
	 * Passes activity results through, with the request code that tells which earlier call they
	 * answer.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	String getChallengeText(String key);

	void reportScore(int leaderboard, int score);

	int createChallenge(String title, String message, String extra, int mode, int score);

	int answerChallenge(String title, String message, String extra, int mode, int score, int outcome);

	int sharePost(String title, String message, String imageName, String extra, int mode, int score);

	int isActive();

	int requestUpdate(int type);

	int requestRefresh();
}
