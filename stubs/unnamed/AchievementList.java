// Stand-in for Play Games v1's buffer of achievements (a Play services data buffer).
package unnamed;

import com.google.android.gms.games.achievement.Achievement;

import java.util.List;

public final class AchievementList extends DataBuffer<Achievement>
{
	public AchievementList(List<Achievement> rows)
	{
		super(rows);
	}
}
