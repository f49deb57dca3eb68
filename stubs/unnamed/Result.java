// Stand-in for Google Play services' Result (obfuscated a() is getStatus).
package unnamed;

public interface Result
{
	public Status a();
}
