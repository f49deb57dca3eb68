// Stand-in for Google Play services' Status.
package unnamed;

public class Status
{
	private final boolean	success;

	public Status(boolean success)
	{
		this.success = success;
	}

	public boolean isSuccess()
	{
		return success;
	}
}
