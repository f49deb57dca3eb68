// Stand-in for Play Games v1's buffer of quests (a Play services data buffer).
package unnamed;

import com.google.android.gms.games.quest.Quest;

import java.util.List;

public final class QuestList extends DataBuffer<Quest>
{
	public QuestList(List<Quest> rows)
	{
		super(rows);
	}
}
