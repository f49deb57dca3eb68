package com.braneria.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.JavascriptInterface;

final class NetworkStatus 
{
	enum ConnectionStatus 
	{
		OFFLINE, WIFI, CELLULAR;
	}
	
	/**
	 * Created on first request and kept for the life of the process.
	 */
	private static NetworkStatus singleton;
	
	private Context context;

	private NetworkStatus() 
	{
	}

	private NetworkStatus(final Context context) 
	{
		this.context = context;
	}

	/**
	 * Only API Getter for NetworkStatus.
	 * @param context that will hold this NetworkStatus instance.
	 * @return the singleton instance of this NetworkStatus.
	 */
	public synchronized static NetworkStatus getNetworkController(
			final Context context) 
	{
		// Only the first caller's context is stored; contexts passed on later calls are ignored.
		if (singleton == null) 
		{
			singleton = new NetworkStatus(context);
		}
		return singleton;
	}

	/**
	 * Retrieves the <tt>ConnectionStatus</tt> from the
	 * <tt>ConnectivityManager</tt>.
	 * 
	 * @return not <tt>null</tt> ConnectionStatus describing current Connection.
	 */
	private ConnectionStatus getNetworkStatus() 
	{
		// Queried afresh on every call, so each result reflects the connection at that moment.
		final ConnectivityManager cman =
				(ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = cman.getActiveNetworkInfo();
		// A missing or disconnected network is OFFLINE. Any connected type other than mobile is
		// reported as WIFI.
		return network == null || !network.isConnected()?
				ConnectionStatus.OFFLINE :
				network.getType() == ConnectivityManager.TYPE_MOBILE?
						ConnectionStatus.CELLULAR :
						ConnectionStatus.WIFI;
	}

	/**
	 * @return <tt>true</tt> if the current Connection is over a mobile network.
	 */
	@JavascriptInterface
	public final boolean isCellular() 
	{
		return this.getNetworkStatus() == ConnectionStatus.CELLULAR;
	}

	/**
	 * @return <tt>true</tt> if the current Connection is not OFFLINE.
	 */
	@JavascriptInterface
	public final boolean isConnected() 
	{
		return this.getNetworkStatus() != ConnectionStatus.OFFLINE;
	}

	/**
	 * @return <tt>true</tt> if the current Connection is not over a mobile network.
	 */
	@JavascriptInterface
	public final boolean isWifi() 
	{
		return this.getNetworkStatus() == ConnectionStatus.WIFI;
	}
}
