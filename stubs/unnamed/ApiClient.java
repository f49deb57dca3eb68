// Stand-in for Play services' GoogleApiClient (the games v1 era library) and its Builder. The
// sign-in service is not rebuilt: connect() signs the device's one account in and calls back
// onConnected on the main thread; disconnect() signs the client out. The API stand-ins refuse
// calls on a client that is not connected, as the service does.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class ApiClient
{
	// The account this stand-in signs in
	public static final String ACCOUNT_ID = "player";
	public static final String ACCOUNT_NAME = "Player";

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class ConnectionResult
	{
		private final int errorCode;

		public ConnectionResult(int errorCode)
		{
			this.errorCode = errorCode;
		}

		public int getErrorCode()
		{
			return errorCode;
		}
	}

	// An API or OAuth scope a client asks for
	public static final class Api
	{
		public final String name;

		public Api(String name)
		{
			this.name = name;
		}
	}

	public static final class Scope
	{
		public final String uri;

		public Scope(String uri)
		{
			this.uri = uri;
		}
	}

	public interface ApiOptions
	{
	}

	public static final class Builder
	{
		private final ConnectionCallbacks callbacks;

		/**
		 * The failure listener is ignored, since connect never fails here; GoogleApiClient calls
		 * it when sign-in or connection fails.
		 */
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed)
		{
			this.callbacks = callbacks;
		}

		/**
		 * APIs and scopes are dropped here; GoogleApiClient connects only the ones added.
		 */
		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addApi(Api api, ApiOptions options)
		{
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		public ApiClient build()
		{
			return new ApiClient(callbacks);
		}
	}

	private final ConnectionCallbacks callbacks;
	private boolean connected = false;
	private boolean connecting = false;

	private ApiClient(ConnectionCallbacks callbacks)
	{
		this.callbacks = callbacks;
	}

	public void connect()
	{
		if (connected || connecting)
			return;
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				// disconnect() before the answer drops it
				if (!connecting)
					return;
				connecting = false;
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect()
	{
		connected = false;
		connecting = false;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isConnecting()
	{
		return connecting;
	}

	void checkConnected()
	{
		if (!connected)
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}
}
