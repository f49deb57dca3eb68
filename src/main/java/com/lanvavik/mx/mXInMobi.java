/*
 * Serves InMobi interstitials through one IMInterstitial created in startSession. setup reads the
 * SIM country and the current time to set promo flags and a base price; these flags then decide
 * whether startSession initializes at all and how long a failed load waits before the next fetch.
 * fetchAds loads only from the INIT state and showInterstitial shows only from READY. The
 * dismissal handler reports through the static notifyPending and the showMode that showWithNotify
 * sets before showing.
 */
package com.lanvavik.mx;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Calendar;
import java.util.Map;

import unnamed.AdProvider;

public class mXInMobi extends AdProvider
{
	/**
	 * Static, so it is shared by every instance; set by showWithNotify and cleared on dismissal.
	 */
	private static boolean notifyPending = false;
	private static String providerName = "InMobi";
	/**
	 * Promo flags set in setup from fixed calendar windows; earlyPromo spans from the early start
	 * through the mid end, so it is also true during the mid window.
	 */
	private static boolean usSim = false;
	private static boolean earlyPromo = false;
	private static boolean midPromo = false;
	private static boolean latePromo = false;
	private static boolean usPromo = false;
	private IMInterstitial interstitial = null;
	private long lastLoadTime = 0;
	private boolean retryDisabled = false;
	private boolean retryPending = false;
	private boolean initialized = false;
	private int basePrice = 300;
    
    @Override
	public final void setup(Activity activityIn)
    {
		activity = activityIn;
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM country code starting with US, in any case, sets usSim; a null code leaves it
        // false.
        String simCountry = tm.getSimCountryIso();
        
        if (simCountry != null)
        {
        	simCountry = simCountry.toUpperCase();
	        if (simCountry.startsWith("US"))
	        {
	        	usSim = true;
	        }
        }
        Calendar currentTime = Calendar.getInstance();
        
        Calendar earlyStart = Calendar.getInstance();
        earlyStart.set(2014, 9, 31);
        Calendar earlyEnd = Calendar.getInstance();
        earlyEnd.set(2014, 11, 2);
        
        Calendar midStart = earlyEnd; // same as early end
        Calendar midEnd = Calendar.getInstance();
        midEnd.set(2015, 2, 3);
        
        Calendar lateStart = midStart;
        Calendar lateEnd = Calendar.getInstance();
        lateEnd.set(2015, 2, 12);
        
        earlyPromo = false;
        usPromo = false;
        midPromo = false;
        
        // Each window test includes both ends, as neither before nor after.
        if (!currentTime.before(earlyStart) && !currentTime.after(midEnd)) // includes mid time
        {
        	earlyPromo = true;
        }
        
        if (!currentTime.before(earlyStart) && !currentTime.after(earlyEnd) && usSim)
        {
        	usPromo = true;
        }
        
        if (!currentTime.before(midStart) && !currentTime.after(midEnd))
        {
        	midPromo = true;
        }
        
        if (!currentTime.before(lateStart) && !currentTime.after(lateEnd))
        {
        	latePromo = true;
        }
        
        // The base price is 12000 only inside the early window with a US SIM, and 350 otherwise.
        basePrice = 350;

        if (earlyPromo)
        {
        	if (usPromo)
        	{
        		basePrice = 12000;
        	}
        	else if (midPromo)
        	{
        		basePrice = 350;
        	}
        }
        
        setBasePrice(basePrice);
    }

    @Override
    public final void startSession()
	{
    	// In the early window, outside the mid window and without a US SIM, about nine calls in
    	// ten return before any setup, so a later call may still initialize.
    	if ((earlyPromo && !midPromo && !usPromo && Math.random() > 0.1f))
    	{
    		return;
    	}
    	
    	if (initialized)
    	{
    		return;
    	}
    	
    	// Set before initializing, so only one pass runs even when a later step throws.
    	initialized = true;
        InMobi.initialize(activity, "YOUR_INMOBI_PROPERTY_ID");
        try
        {
	        if (interstitial == null)
	        {
				interstitial = new IMInterstitial(activity, "YOUR_INMOBI_PROPERTY_ID");
				
		        interstitial.setIMInterstitialListener(new IMInterstitialListener()
		        {
	
					@Override
					public void onDismissInterstitialScreen(IMInterstitial ad)
					{
						// Each dismissal requests the next load; a notify-mode show reports with
						// mode 4 and sets showMode back to 1.
						scheduleFetch(500);
						mX.AnalyticsEvent(providerName, "Dismissed", getPrice(0) + "");
						
						if (notifyPending)
						{
							mX.notifyEvent(4, 1);
							notifyPending = false;
							showMode = 1;
						}
						else
						{
							mX.notifyEvent(showMode, 0);
						}
					}
	
					@Override
					public void onInterstitialFailed(IMInterstitial ad, IMErrorCode status)
					{
						if (retryDisabled)
						{
							retryPending = true;
							return;
						}
						
						// Waits: mid window 10000 with a US SIM, else 12500; late window 30000;
						// otherwise nextRetryDelay, taken twice with usPromo, and four times that
						// delay on NO_FILL.
						if (midPromo)
						{
							if (usSim)
							{
								scheduleFetch(10000);
							}
							else
							{
								scheduleFetch(12500);
							}
						}
						else if (latePromo)
						{
							scheduleFetch(30000);
						}
						else
						{
							int delay = nextRetryDelay();
							
							if (usPromo)
							{
								delay = nextRetryDelay();
							}
							
							if (status == IMErrorCode.NO_FILL)
							{
								scheduleFetch(delay * 4);
								mX.resetBmfCounter();
							}
							else
							{
								scheduleFetch(delay);
							}
						}
					}
	
					@Override
					public void onInterstitialInteraction(IMInterstitial ad,
							Map<String, String> params)
					{
					}
	
					@Override
					public void onInterstitialLoaded(IMInterstitial ad)
					{
						// markFetched runs for any loaded ad, but counting and logging only for
						// the current interstitial.
						markFetched();
						if (ad == interstitial)
				        {
							fetchCount++;
						    mX.AnalyticsEvent(providerName, "Fetched", getPrice(0) + "");
						    mX.resetBmfCounter();
				        }
					}
	
					@Override
					public void onLeaveApplication(IMInterstitial ad)
					{
					}
	
					@Override
					public void onShowInterstitialScreen(IMInterstitial ad)
					{
					}
	        	});
	        }
	        
	        if (interstitial != null)
	        {
	        	fetchAds();
	        }
        }
        catch(Exception e)
        {
        }
    }
    
    @Override
	public final int showWithNotify(final IMXNotify completionBlock)
	{
    	// Both are set before showInterstitial, and reset when it returns 0.
    	showMode = 4;
		notifyPending = true;
		
    	if (showInterstitial(null, completionBlock) != 0) return 1;
		notifyPending = false;
		showMode = 1;
		return 0;
    }
    
    @Override
	protected final void fetchAds()
	{
		// Loads only from INIT, so neither a load in progress nor a ready ad is started again
		// here.
		if (initialized == false || interstitial == null || interstitial.getState() != IMInterstitial.State.INIT)
		{
			return;
		}
		
		// Lets isReady spot a load started over 300000 ms ago.
		lastLoadTime = SystemClock.elapsedRealtime();
		interstitial.loadInterstitial();
	}

	@Override
	public final int showInterstitial(String placement, final IMXNotify completionBlock)
    {
		if (isReady(placement) == 0)
		{
			return 0;
		}
		
		try
		{
			if (interstitial == null || interstitial.getState() != IMInterstitial.State.READY)
			{
				return 0;
			}

			mX.resetBmfCounter();
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						interstitial.show();
						showCount++;
						mX.AnalyticsEvent(providerName, "Show", getPrice(0) + "");
						if (completionBlock != null)
						{
							// Unlike Flurry's close-based report, success goes out as soon as show
							// returns, on the UI thread, while this method has already returned 1.
							completionBlock.onResult(true, 1);
						}
					}
					catch(Exception e)
					{
					}
				}
			});
		}
		catch (Exception e)
		{
			return 0;
		}
		
		return 1;
    }
	
	@Override
	public final int isReady(String placement)
	{
		// The AfterInterstitial placement never gets an ad here, and nothing is ready before
		// startSession has initialized.
		if (!initialized || (placement != null && placement.equals("AfterInterstitial")))
		{
			return 0;
		}
		
        if (interstitial != null && interstitial.getState() == IMInterstitial.State.READY)
        {
        	return 1;
        }
        
        // With no ready ad, a load started over 300000 ms ago leads to a new fetch request; a
        // lastLoadTime of zero means no load yet and skips this.
        if (mX.millisSince(lastLoadTime) > 300000 && lastLoadTime > 0)
        {
        	scheduleFetch(30000);
        }
        
        return 0;
	}
	
	@Override
	public final int hasAd()
	{
		return isReady(null);
	}
}
