// Stand-in for Play services' ResultCallback: told the result of a pending call.
package unnamed;

public interface ResultListener<R extends ApiResult>
{
	void onResult(R result);
}
