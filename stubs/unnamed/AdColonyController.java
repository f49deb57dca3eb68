// Stand-in for the AdColony 2.x SDK's controller state (its obfuscated statics, named as
// mXAdColony uses them). busy is true while the controller is free to start a show; session
// starts shows and tracks events; an ad's end is reported to its lifecycle listener and, for a
// rewarded ad, to every AdEventListener in listeners.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AdColonyController
{
	public static Session						session			= null;
	public static boolean						busy			= false;
	public static int							showCounter		= 0;
	public static AdColonyAd					currentAd		= null;
	public static boolean						configured		= false;
	public static boolean						paused			= false;
	public static boolean						activityStopped	= false;
	public static boolean						disabled		= false;
	public static boolean						resumePending	= false;
	public static Activity						activity		= null;
	public static ArrayList<AdVideoView>		videoViews		= new ArrayList<AdVideoView>();
	public static ArrayList<Object>				adapters		= new ArrayList<Object>();
	public static ArrayList<AdEventListener>	listeners		= new ArrayList<AdEventListener>();

	static final Handler						handler			= new Handler(Looper.getMainLooper());

	public static void setActivity(Activity act)
	{
		activity = act;
	}

	static boolean isConnected()
	{
		try
		{
			ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// The ad's video ended (state 4 shown, 1 skipped, 3 failed): free the controller and tell
	// the listeners.
	static void end(AdColonyAd ad, int state, boolean rewarded, int reward)
	{
		ad._state = state;
		busy = true;
		if (currentAd == ad)
			currentAd = null;
		for (int i = videoViews.size() - 1; i >= 0; i--)
		{
			if (videoViews.get(i).ad == ad)
			{
				videoViews.get(i).finished = true;
				videoViews.remove(i);
			}
		}
		if (ad.listener != null)
			ad.listener.onEnd(ad);
		if (rewarded)
		{
			for (AdEventListener listener : new ArrayList<AdEventListener>(listeners))
				listener.onAdEvent(new AdShowResult(state == 4, state == 4 ? reward : 0));
		}
	}

	public static class Session
	{
		public final Tracker	tracker	= new Tracker();

		// Starts showing a ready ad; an interstitial ends once it has played.
		public boolean tryShow(final AdColonyAd ad)
		{
			if (paused || disabled || activity == null || !ad.ready)
				return false;
			ad.ready = false;
			ad.shown = true;
			showCounter++;
			tracker.trackEvent("video_started", null, ad);
			if (ad instanceof AdColonyInterstitial)
			{
				// No video plays: the interstitial ends as shown on the next main-thread turn,
				// where the SDK waits for its video to end.
				handler.post(new Runnable()
				{
					public void run()
					{
						end(ad, 4, false, 0);
					}
				});
			}
			return true;
		}
	}

	public static class Tracker
	{
		public void trackEvent(String event, String data, AdColonyAd ad)
		{
			// Only logs; the AdColony SDK reports these events to its servers.
			Loggers.info.log("[ADC] " + event + " " + (ad != null ? ad.zoneId : ""));
		}
	}
}
