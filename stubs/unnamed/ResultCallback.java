// Stand-in for Google Play services' ResultCallback.
package unnamed;

public interface ResultCallback
{
	public void onResult(Result result);
}
