/*
 * Serves full-screen Flurry ads from two kinds of ad space, video and image, where a space name
 * starting with "mxi" in any case is image and any other name is video. setup picks starting
 * spaces from saved ones, startSession initializes the agent and registers this object as the ad
 * listener, and fetchAds requests each kind that is neither ready nor already being fetched. The
 * callbacks then drive the state: spaceDidReceiveAd records a space and its price,
 * spaceDidFailToReceiveAd retries at a lower price, and onAdClosed reports to the IMXNotify held
 * in pendingNotify. Show calls run the display on the UI thread and return before it happens, so
 * the callbacks and the adShowing and adClicked flags carry the outcome.
 */
package com.lanvavik.mx;

import android.app.Activity;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

import unnamed.AdProvider;

public class mXFlurry extends AdProvider implements FlurryAdListener
{
	/**
	 * Static, so it is shared by every instance; setup replaces it, and every fetch and display
	 * call passes it.
	 */
	private static FrameLayout adContainer = null;
    private String videoSpace = "mX32000"; // Set default videoSpace here
	private String imageSpace = "mXI20000"; // Set default imageSpace here
	private String lastVideoSpace = null;
	private String lastImageSpace = null;
	/**
	 * Price of the fetched ad of each kind, set by spaceDidReceiveAd; zero blocks showing that
	 * kind, and showInterstitial (image) or onAdClosed after a video with adClicked set (video)
	 * puts it back to zero.
	 */
	private int videoPrice = 0;
	private int imagePrice = 0;
	/**
	 * Keep fetchAds from requesting a kind twice; cleared when that kind's ad arrives or when its
	 * retries run out.
	 */
	private boolean imageFetching = false;
	private boolean videoFetching = false;
	private IMXNotify pendingNotify = null;
	private boolean sessionStarted = false;
    private int defaultVideoPrice = 3500; // Set default videoprice here
	private int defaultImagePrice = 1000; // Set default imageprice here
	/**
	 * adShowing gates adClicked: a click, an app exit or a resume only counts while an ad is up,
	 * and onAdClosed only reports success when adClicked is set.
	 */
	private boolean adShowing = false;
	private boolean adClicked = false;
	private boolean videoShown = false;
	
	static private boolean isImageSpace(String placement)
	{
		// For example "mXI20000" is image and "mX32000" is video; null is never image.
		return (placement != null && placement.toLowerCase(Locale.ROOT).startsWith("mxi"));
	}
	
	// Unless forced, an image ad is shown instead when it pays at least half of the video price
	private int showVideoAd(final IMXNotify notify, final boolean force)
    {
		// Image is tried first unless forced. With image 2000 and video 3500, 4000 is not below
		// 3500, so if the image ad is ready and priced, showInterstitial is called inside this
		// condition and a 1 from it leads to the else branch with no video. With image 1000, 2000
		// < 3500 and the video path is taken at once. A 0 from showInterstitial also falls through
		// to video.
		if (force || imagePrice << 1 < videoPrice || !FlurryAds.isAdReady(imageSpace) || imagePrice <= 0 || showInterstitial(null, notify) <= 0)
		{
			try
			{
				if (FlurryAds.isAdReady(videoSpace) == false || videoPrice <= 0)
				{
					return 0;
				}
				
				mX.resetBmfCounter();
				// Display must run on the UI thread. 1 is returned before it runs; an error inside
				// tells notify that no ad showed.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						try
						{
							// Held until onAdClosed reports to it; videoShown lets onAdClosed
							// raise the video space only after a video.
							pendingNotify = notify;
							showCount++;
							adClicked = false;
							videoShown = true;
							if (showMode != 4)
							{
								mX.maybeShowLuckyDip();
							}
							FlurryAds.displayAd(activity, videoSpace, adContainer);
							mX.AnalyticsEvent("Flurry", "Show", videoSpace, videoPrice);
							adShowing = true;
							scheduleFetch(50);
						}
						catch(Exception e)
						{
							pendingNotify = null;
							if (notify != null)
								notify.onResult(false, 1);
						}
					}
				});
			}
			catch (Exception e)
			{
				return 0;
			}
		}
		else
		{
			// An image ad was shown instead of video, so mode 2 becomes 1; onAdOpened acts only in
			// mode 1 and onAdClosed only in mode 2.
			if (showMode == 2)
			{
				showMode = 1;
			}
		}
		
		return 1;
    }
    
    @Override
	public final void setup(Activity activityIn)
    {
		activity = activityIn;
		adContainer = new FrameLayout(activity);
		lastVideoSpace = mX.loadString("MX_FLURRY_BV");
		lastImageSpace = mX.loadString("MX_FLURRY_BI");
		int vPrice = spacePrice(lastVideoSpace);
		int iPrice = spacePrice(lastImageSpace);
		
		// A saved space priced below 20000 (video) or 16000 (image) is raised twice to start the
		// search higher; otherwise the field defaults stay.
		if (vPrice > 0 && vPrice < 20000)
		{
			videoSpace = spaceName(raisePrice(raisePrice(vPrice)), false);
        }
		if (iPrice > 0 && iPrice < 16000)
		{
			imageSpace = spaceName(raisePrice(raisePrice(iPrice)), true);
		}
		
		setDefaultPrice(defaultVideoPrice);
        setBasePrice(defaultVideoPrice);
    }

	@Override
	public final int showWithNotify(final IMXNotify completionBlock)
	{
		return showVideoAd(completionBlock, true);
	}
	
	@Override
	public final int getAdType()
	{
		return 1;
	}
	
	@Override
	public final void startSession()
    {
		// Runs once per instance; sessionStarted is set before the calls, so a failure inside is
		// swallowed and not retried.
		if (!sessionStarted)
		{
	        sessionStarted = true;
			
			try
			{
		        FlurryAgent.setLogEnabled(false);
		        FlurryAgent.init(activity, "YOUR_FLURRY_API_KEY");
		        FlurryAgent.onStartSession(activity);
		        FlurryAds.setAdListener(this);
		        scheduleFetch(100);
			}
			catch(Exception e)
			{
			}
		}
    }
	
	@Override
	public final void endSession()
	{
        FlurryAgent.onEndSession(activity);
	}
	
	@Override
	public final void pause()
	{
        paused = true;
	}
	
	@Override
	public final void resume()
	{
		paused = false;
		// Picks up a fetch that spaceDidFailToReceiveAd put off while paused.
		if (fetchOnResume)
		{
			scheduleFetch(50);
		}
		
		fetchOnResume = false;
		
		// Coming back to the app while an ad is up counts as a click for onAdClosed.
		if (adShowing)
		{
			adClicked = true;
		}
	}
	
	@Override
	public final int playVideo(final IMXNotify completionBlock)
	{
		return showVideoAd(completionBlock, false);
	}
	
	@Override
	public final int isReady(final String theSpace)
	{
		// theSpace is ignored; only the image ad is reported.
		return (FlurryAds.isAdReady(imageSpace) && imagePrice > 0) ? 1 : 0;
	}
	
	@Override
	public final int showInterstitial(String theSpace, final IMXNotify completionBlock)
	{
		try
		{
			if (FlurryAds.isAdReady(imageSpace) == false || imagePrice <= 0)
			{
				return 0;
			}
			
			mX.resetBmfCounter();
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public final void run()
				{
					try
					{
						pendingNotify = completionBlock;
						showCount++;
						mX.AnalyticsEvent("Flurry", "ShowI", imageSpace, imagePrice);
						adClicked = false;
						FlurryAds.displayAd(activity, imageSpace, adContainer);
						// After a show the image space is raised one price step, capped at 32000,
						// and imagePrice is zeroed, so isReady and the show checks see no image ad
						// until spaceDidReceiveAd sets a new price.
						int price = raisePrice(imagePrice);
						int maxPrice = 32000;
						if (price > maxPrice)
						{
							price = maxPrice;
						}
						
						imageSpace = spaceName(price, true);
						imagePrice = 0;
						adShowing = true;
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
	public final int isAdAvailable()
	{
		if ((FlurryAds.isAdReady(videoSpace) && videoPrice > 0) || (FlurryAds.isAdReady(imageSpace) && imagePrice > 0))
		{
			return 1;
		}
		
		// Nothing is ready: if the last fetch was over 300000 ms ago, another is requested; a
		// lastFetchTime of zero means no fetch yet and skips this.
		if (mX.millisSince(lastFetchTime) > 300000 && lastFetchTime > 0)
	    {
			scheduleFetch(30000);
	    }
		
		return 0;
	}
	
	@Override
	public final int hasAd()
	{
		return isAdAvailable();
	}
	
	@Override
	public final boolean isCacheable()
	{
		return true;
	}
	
	@Override
	protected final void fetchAds()
	{
		if (!FlurryAds.isAdReady(videoSpace) && !videoFetching)
		{
			videoFetching = true;
			FlurryAds.fetchAd(activity, videoSpace, adContainer, FlurryAdSize.FULLSCREEN);
		}
		
		if (!FlurryAds.isAdReady(imageSpace) && !imageFetching)
		{
			imageFetching = true;
			FlurryAds.fetchAd(activity, imageSpace, adContainer, FlurryAdSize.FULLSCREEN);
		}
	}
	
	@Override
	public final int getPrice(final int priceType) // priceType: 1 = image, otherwise the better-paying of video and image
	{
		// Example: image 1000 and video 3500 give 3500 for type 0, since 2000 < 3500; image 2000
		// gives 2000, the same choice showVideoAd makes.
		return priceType == 1 ? imagePrice : (imagePrice << 1 < videoPrice) ? videoPrice : imagePrice;
	}
	
	// Flurry callbacks
	
	@Override
	public void onAdOpened(String space)
	{
		if (showMode == 1)
		{
			mX.rollLuckyDip(spacePrice(space), false);
		}
	}
	
	@Override
	public void onAdClicked(String space)
	{
		if (adShowing)
		{
			adClicked = true;
		}
		
		mX.addLuckyPoints();
	}
	
	@Override
	public boolean shouldDisplayAd(String space, FlurryAdType type)
	{
		return true;
	}

	@Override
	public void onAdClosed(String space)
	{
		adShowing = false;
		
		// Only a close after adClicked was set counts as success; otherwise pendingNotify is left
		// as it is and a switch-away is logged.
		if (adClicked == true)
		{
			adClicked = false;
			
			if (pendingNotify != null)
			{
				pendingNotify.onResult(true, 1);
			    pendingNotify = null;
				if (showMode == 2)
				{
					mX.rollLuckyDip(spacePrice(space), true);
				}
			}
			
			if (showMode == 4)
			{
				mX.AnalyticsEvent("Flurry", "Dismissed", space + " - FC");
				mX.notifyEvent(showMode, 1);
			}
			else
			{
				mX.AnalyticsEvent("Flurry", "Dismissed", space);
				mX.notifyEvent(showMode, 0);
			}
			
			// After a video its space is raised one step, capped at 48000, and videoPrice is
			// zeroed, so the next fetch asks for a higher-priced space.
			if (videoShown && videoSpace.equals(space))
			{
				int price = raisePrice(videoPrice);
				videoSpace = spaceName(price > 48000 ? 48000 : price, false);
				videoPrice = 0;
			}
			
			videoShown = false;
		}
		else
		{
			mX.AnalyticsEvent("Flurry", "SwitchAway", space);
		}
		
		adShowing = false;
		scheduleFetch(50);
	}
	
	@Override
	public void onApplicationExit(String space)
	{
		if (adShowing)
		{
			adClicked = true;
		}
	}
	
	// Stores the space and price of the fetched ad, and remembers the space
	// when it pays more than the last saved one of its type
	@Override
	public void spaceDidReceiveAd(String space)
	{
		boolean isImage = isImageSpace(space);
		int price = spacePrice(space);
		
		// A success resets failCount, which spaceDidFailToReceiveAd uses to choose its wait.
		fetchCount++;
		failCount = 0;
		
		// A spacePrice of zero or less falls back to 1000 for image or 3500 for video.
		if (price <= 0)
		{
			price = isImage ? defaultImagePrice : defaultVideoPrice;
		}
		
		if (isImage)
		{
			imageSpace = space;
	        imagePrice = price;
			imageFetching = false;
			mX.AnalyticsEvent("Flurry", "Fetched", imageSpace, imagePrice);
			if (price > spacePrice(lastImageSpace))
			{
				lastImageSpace = imageSpace;
				mX.saveString("MX_FLURRY_BI", lastImageSpace);
			}
		}
		else
		{
	        videoSpace = space;
	        videoPrice = price;
			videoFetching = false;
			mX.AnalyticsEvent("Flurry", "Fetched", videoSpace, videoPrice);
			if (price > spacePrice(lastVideoSpace))
			{
				lastVideoSpace = videoSpace;
				mX.saveString("MX_FLURRY_BV", lastVideoSpace);
			}
		}
		
		mX.resetBmfCounter();
	}

	// Retries at a lower price; once no price is left, falls back to a default space and waits
	@Override
	public void spaceDidFailToReceiveAd(String space)
	{
		boolean isImage = isImageSpace(space);
		int price = spacePrice(space);
		
		failCount++;
		
		// Video retries stop below 4000 and image retries below 1500, by dropping the retry price
		// to 0.
		int retryPrice = lowerPrice(price);
		
		if (!isImage && retryPrice < 4000)
		{
			retryPrice = 0;
		}
		
		if (isImage && retryPrice < 1500)
		{
			retryPrice = 0;
		}
		
		// Any priced space is retried at once at retryPrice, even when that is 0, with the
		// fetching flag kept set.
		if (price > 0)
		{
			String newSpace = spaceName(retryPrice, isImage);
			if (isImage)
			{
				imageFetching = true;
			}
			else
			{
				videoFetching = true;
			}
			FlurryAds.fetchAd(activity, newSpace, adContainer, FlurryAdSize.FULLSCREEN);
		}
		else
		{
			if (isImage)
			{
				imageFetching = false;
				imageSpace = "mXI4000";
			}
			else
			{
				videoFetching = false;
				videoSpace = "mX6000";
			}
			
			// Example: failures one and two wait 5000; from the third on, the wait is twice
			// nextRetryDelay. While paused, fetchOnResume hands the fetch to resume instead.
			if (!paused)
			{
				int delay = nextRetryDelay();
				if (failCount < 3)
				{
					scheduleFetch(5000);
				}
				else
				{
					scheduleFetch(delay << 1);
				}
			}
			else
			{
				fetchOnResume = true;
			}
		}
	}

	@Override
	public void onRendered(String space)
	{
	}

	@Override
	public void onRenderFailed(String space)
	{
	}

	@Override
	public void onVideoCompleted(String space)
	{
		mX.AnalyticsEvent("Flurry", "VideoComplete", space);
	}
}
