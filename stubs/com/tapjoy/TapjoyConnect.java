// Stand-in for Tapjoy's TapjoyConnect (the Tapjoy SDK, an offers service), as mXTapjoy uses it.
// requestTapjoyConnect answers on the main thread: connectSuccess while the device is online,
// connectFail while it is not. Once connected, showOffers() opens the offer wall screen
// (TJCOffersWebView), which reports viewDidOpen when it shows and viewDidClose when the player
// closes it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class TapjoyConnect
{
	private static TapjoyConnect instance = null;

	private final Context context;
	private TapjoyViewNotifier viewNotifier = null;

	private TapjoyConnect(Context context)
	{
		this.context = context;
	}

	/**
	 * appId and secretKey are ignored and only connectivity decides the answer; the Tapjoy SDK
	 * sends them to Tapjoy's servers, which can refuse the connect.
	 */
	public static void requestTapjoyConnect(final Context context, String appId, String secretKey, final TapjoyConnectNotifier notifier)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
				if (info == null || !info.isConnected())
				{
					notifier.connectFail();
					return;
				}
				instance = new TapjoyConnect(context);
				notifier.connectSuccess();
			}
		});
	}

	// Null until a connect request succeeded
	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier)
	{
		viewNotifier = notifier;
	}

	public void showOffers()
	{
		Intent intent = new Intent(context, TJCOffersWebView.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static void offersOpened()
	{
		if (instance != null && instance.viewNotifier != null)
			instance.viewNotifier.viewDidOpen();
	}

	static void offersClosed()
	{
		if (instance != null && instance.viewNotifier != null)
			instance.viewNotifier.viewDidClose();
	}
}
