// Stand-in for Play services' PendingResult: the answer to a call, handed to its listener on the
// main thread, as the service answers.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R extends ApiResult>
{
	private final R result;

	public PendingResult(R result)
	{
		this.result = result;
	}

	public void setListener(final ResultListener<R> listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onResult(result);
			}
		});
	}
}
