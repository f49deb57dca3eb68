// Stand-in for Google Play services' Status (obfuscated b() is isSuccess).
package unnamed;

public class Status
{
	private final boolean	success;

	public Status(boolean success)
	{
		this.success = success;
	}

	public boolean b()
	{
		return success;
	}
}
