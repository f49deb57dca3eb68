// Stand-in for Play services' data buffers (AbstractDataBuffer): the rows a load answered with,
// as they were when loaded, until released. AchievementList, QuestList, RequestList and
// ScoreList are its kinds.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DataBuffer<T>
{
	private final List<T> rows;
	private boolean closed = false;

	public DataBuffer(List<T> rows)
	{
		this.rows = new ArrayList<T>(rows);
	}

	public int getCount()
	{
		return closed ? 0 : rows.size();
	}

	public T get(int index)
	{
		if (closed)
			throw new IllegalStateException("buffer released");
		return rows.get(index);
	}

	public void release()
	{
		closed = true;
	}

	public boolean isClosed()
	{
		return closed;
	}
}
