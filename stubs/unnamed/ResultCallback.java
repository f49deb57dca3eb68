// Stand-in for Google Play services' ResultCallback (obfuscated a(Result) is onResult).
package unnamed;

public interface ResultCallback
{
	public void a(Result result);
}
