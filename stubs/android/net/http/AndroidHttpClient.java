// Stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK jar): an Apache
// HttpClient 4.x client with the given user agent, as HttpFetchTask uses it (newInstance,
// getParams, execute, close). It delegates to httpclient's DefaultHttpClient.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient
{
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(HttpParams params)
	{
		delegate = new DefaultHttpClient(params);
	}

	public static AndroidHttpClient newInstance(String userAgent)
	{
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpProtocolParams.setUserAgent(params, userAgent);
		// Redirects stay on, as DefaultHttpClient has them by default, unlike Android's
		// AndroidHttpClient, whose newInstance turns redirect handling off.
		return new AndroidHttpClient(params);
	}

	public HttpParams getParams()
	{
		return delegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException
	{
		return delegate.execute(request);
	}

	public void close()
	{
		delegate.getConnectionManager().shutdown();
	}
}
