// Stand-in for Google Play services' Result.
package unnamed;

public interface Result
{
	public Status getStatus();
}
