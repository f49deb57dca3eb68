// Stand-in for Google+'s Person model: an id and a display name.
package unnamed;

public final class PlusPerson
{
	private final String id;
	private final String displayName;

	public PlusPerson(String id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
