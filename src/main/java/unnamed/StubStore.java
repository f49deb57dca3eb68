/*
 * GameEventListener that stores counters and scores in GameSettings under prefixed keys and
 * returns fixed values for everything else. addToCounter, readInt, writeInt, writeScore, readScore
 * and saveScore read or write settings. The remaining methods do nothing and return 0, 1, false or
 * null. setInstance stores this object in the static instance field.
 */
package unnamed;

import android.content.Intent;

public final class StubStore implements GameEventListener {
    public static StubStore instance = null;

    @Override
    public final int addToCounter(String key, int value) {
    	// A negative value skips storage and is returned unchanged. Otherwise the new total is
    	// stored and returned: a stored 10 plus a value of 5 gives 15.
    	if (value >= 0) {
    		key = "OLAI" + key;
    		value += GameSettings.getInt(key);
    		GameSettings.setInt(key, value);
    	}
    	return value;
    }

    @Override
    public final void close() {

    }

    @Override
    public final int getCount(int counterId) {
        return 0;
    }

    @Override
    public final int getFlags() {
        return 0;
    }

    @Override
    public final void flush() {

    }

    @Override
    public final int getState() {
        return 1;
    }

    @Override
    public final int getStatus(int counterId) {
        return 0;
    }

    @Override
    public final int getValue3(int valueA, int valueB, int valueC) {
        return 0;
    }

    @Override
    public final int getVersion() {
        return 1;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final String readString(String prefix) {
        return null;
    }

    @Override
    public final int readInt(String prefix) {
    	// The key "OLA" + prefix matches writeScore's key for the same string. It also matches
    	// addToCounter's key when the prefix begins with "I": addToCounter("x", …) writes "OLAIx",
    	// which readInt("Ix") reads.
    	return GameSettings.getInt("OLA" + prefix);
    }

    @Override
    public final int readScore(int leaderboardId) {
        // The same "OLS" + id key as saveScore, so leaderboard 7 reads "OLS7".
        return GameSettings.getInt("OLS" + Integer.valueOf(leaderboardId).toString());
    }

    @Override
    public final int writeBytes(int valueA, byte[] bytes, int length) {
        return 0;
    }

    @Override
    public final int writeInt(String prefix, int value) {
    	// Stored under "OLAA", so readInt("A" + prefix) reads the value back.
    	GameSettings.setInt("OLAA" + prefix, value);
    	return value;
    }

    @Override
    public final int writeScore(String key, int value) {
    	GameSettings.setInt("OLA" + key, value);
    	return value;
    }

    @Override
    public final int submitResult(String leaderboardId, String playerName, String timestamp, int score, int rank) {
    	return 0;
    }

    @Override
    public final int submitResultWithFlag(String type, String key, String submitter, int mod, int current, int target) {
        return 0;
    }

    @Override
    public final int submitNamedResult(String leaderboardId, String playerName, String timestamp, String score, int mode, int time) {
    	return 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public final void onEvent(int event, int timestamp) {

    }

    @Override
    public final void reset() {

    }

    @Override
    public final void saveScore(int leaderboardId, int score) {
    	String key = "OLS" + Integer.valueOf(leaderboardId).toString();
    	int currentScore = GameSettings.getInt(key);
    	// Keeps the highest score: a stored 50 with a score of 40 is left alone, a score of 60
    	// replaces it, and a non-positive score is never stored.
    	if (score > currentScore) {
    		if (score <= 0)
    			return;
    		GameSettings.setInt(key, score);
    	}
    }

    @Override
    public final void setInstance(int value) {
        // The argument is ignored; only the reference to this object is recorded.
        instance = this;
    }

    @Override
    public final String getToken() {
        return null;
    }
}
