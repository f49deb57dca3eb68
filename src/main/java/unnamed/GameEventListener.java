/*
 * A single callback through which a completed Play Games quest reaches the game.
 */
package unnamed;

import com.google.android.gms.games.quest.Quest;

/**
 * Told by Play Games when one of the player's quests is completed.
 */
public interface GameEventListener
{
	void onQuestCompleted(Quest quest);
}
