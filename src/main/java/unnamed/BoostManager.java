/*
 * Builds the list of available reward items once, in the constructor, and stores it in a static
 * array that the static methods share. getTotalBoost sums the items' clamped progress.
 * requireUnlock adds that sum to the base score and checks it against a threshold, a purchase or
 * the type-6 daily rule; when none of these unlock the feature, it shows an upsell dialog on the
 * UI thread. showBoostMenu lists the items in a dialog and refreshes their labels on a doubling
 * timer while menuOpen stays true. boostType selects the unit names and the number format, and
 * several paths call instance.showBoostMenu, so the constructor must run first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.translation.tX;
import com.lanvavik.whaletrailfrenzy.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class BoostManager 
{
	/**
	 * Set by the constructor and used by dialog buttons to reopen the menu; openBoostMenu does
	 * nothing while it is null.
	 */
	private static BoostManager instance = null;
	/**
	 * True from just before the menu dialog is shown until an item, a button or cancel closes it;
	 * scheduleRefresh stops its chain when it reads false.
	 */
	private static boolean menuOpen = false;
	/**
	 * Stays null until the constructor finishes building the list; while it is null, getTotalBoost
	 * returns 0.
	 */
	private static RewardItem[] boosts = null;
	public static boolean enabled = true;
	/**
	 * Picks units and names: 1 XP, 3 Kudos, 4 Energy, 5 Krill (set through setKrillType), 6
	 * minutes with the daily puzzle dialog, and anything else a multiplier.
	 */
	private static int boostType = 0;
	
	public BoostManager()
	{
		// Assigned before the list is built, so instance is set even when building the list
		// throws.
		instance = this;
		
		try
		{
			List<RewardItem> boostList = new ArrayList<RewardItem>();
			
			// Each item sits in its own try, so a failing constructor or availability check drops
			// only that item.
			try { addIfAvailable(boostList, new	DailyRewardItem(		  "Daily Rewards", R.drawable.icon)); }
			catch (Exception e) { }			
	
			try { addIfAvailable(boostList, new	DaysPlayedBoost(		  "Total Days", R.drawable.icon)); }
			catch (Exception e) { }
			
			try { addIfAvailable(boostList, new	PlayingTimeBoost(		  "Total Time", R.drawable.icon)); }
			catch (Exception e) { }
			
			try { addIfAvailable(boostList, new	LoyaltyBonusItem(		  "Acme Loyalty Boost", R.drawable.icon)); }
			catch (Exception e) { }

			try { addIfAvailable(boostList, new	QuestItem(				  "Quests", R.drawable.icon)); }
			catch (Exception e) { }
			
			try { addIfAvailable(boostList, new	DailyVideoBoost(		  "Watch Daily Videos",R.drawable.icon)); }
			catch (Exception e) { }
			
			try { addIfAvailable(boostList, new	GiftsItem(				  "Gifts and Wishes", R.drawable.icon)); }
			catch (Exception e) { }
			
			try { addIfAvailable(boostList, new	BoostShopItem(			  "Buy Boosts", R.drawable.icon)); }
			catch (Exception e) { }
			
			try { addIfAvailable(boostList, new	OffersItem(			  	  "FREE Bonus Boosts", R.drawable.icon)); }
			catch (Exception e) { }
			
			try { addIfAvailable(boostList, new	WelcomeBoost(R.drawable.icon)); }
			catch (Exception e) { }
			
			// Seeding from the clock gives a different order on each construction.
			Collections.shuffle(boostList, new Random(System.currentTimeMillis()));
			
			// These two always go to the top of the list, after the shuffle
			try { addFirstIfAvailable(boostList, new	FairPlayBonusItem(		  "Achievements", R.drawable.icon)); }
			catch (Exception e) { }
			
			// Inserted at index 0 after the previous item, so the final order starts with this
			// item, then the achievements item, then the shuffled ones.
			try { addFirstIfAvailable(boostList, new	SignInBoost(R.drawable.icon)); }
			catch (Exception e) { }

			// Items appended after the shuffle keep a fixed order at the end, with the total item
			// last.
			try { addIfAvailable(boostList, new	PromoCodeItem(		  	  "Promo Code", R.drawable.icon)); }
			catch (Exception e) { }
	
			try { addIfAvailable(boostList, new	TranslationBoost(  		  "Help us Translate the Game!", R.drawable.icon)); }
			catch (Exception e) { }
			
			// The label takes the boost name in effect at construction, so a later setKrillType
			// does not change it.
			try { addIfAvailable(boostList, new	TotalBoost(		  "Total "+getBoostName(), R.drawable.icon)); }
			catch (Exception e) { }
	
			boosts = new RewardItem[boostList.size()];
			boostList.toArray(boosts);
		}
		
		catch (Exception e)
		{
			"Boosts Constructor Exception ".concat(e+" "+Log.getStackTraceString(e)).hashCode();
		}
	}

	/**
	 * isAvailable may throw; the caller's try/catch absorbs it.
	 */
	private static void addIfAvailable(List<RewardItem> boostList, RewardItem addItem)
	{
		if (addItem.isAvailable())
			boostList.add(addItem);
	}

	private static void addFirstIfAvailable(List<RewardItem> boostList, RewardItem addItem)
	{
		if (addItem.isAvailable())
			boostList.add(0,addItem);
	}
	
	// Returns 1 when the feature is unlocked, otherwise 0 (showing an upsell dialog when a title is given)
	public static int requireUnlock(final String title, final String description2, String purchaseSKU, final int threshold) 
	{
	    try
	    {	
			// Computed once and captured by the dialog, so the amount shown is the one checked
			// here.
			final int achieved = GamesClient.getBaseScore()+getTotalBoost();
			
			// Without in-app purchase support the SKU is cleared, which skips the purchase check
			// and hides the unlock button; otherwise queued billing for the SKU is checked before
			// the purchase test.
			if (iXActivity.IAPIsSupported())
			{
				if (purchaseSKU != null)
				{
					BillingManager.checkQueued(purchaseSKU);
				}
			}
			else purchaseSKU = null;
			
			// Any of three conditions unlocks: type 6 with a threshold of at most one day (1440
			// minutes), a purchased SKU, or a positive threshold that has been reached. For
			// example, base 500 plus boost 300 against a threshold of 800 returns 1, while a
			// threshold of 0 never unlocks through score.
			if ((boostType == 6 && threshold <= 60*24) || (purchaseSKU != null && iXActivity.IAPHasPurchased(purchaseSKU)) || (threshold > 0 && achieved >= threshold))
			{
				return 1;
			}
			else if (title == null)
			{
				// A null title makes this a silent check with no dialog.
				return 0;
			}
				
			final String purchaseSKU2 = purchaseSKU;
			// The dialog is only queued here; the method returns 0 without waiting for the user.
			iXActivity.m_Activity.runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
	    				AlertDialog.Builder alert = new AlertDialog.Builder(iXActivity.m_Activity);

	    				alert.setTitle(tX.T(title));
	    				
	    				boolean newWelcome = false;
	    				
	    				String description;

	    				if (boostType == 6)
	    				{
	    					// The first call in type 6 marks the welcome as awarded, so this text
	    					// appears once.
	    					if (WelcomeBoost.isAwarded() == false)
	    					{
		    					newWelcome = true;
		    					WelcomeBoost.markAwarded();
		    					description = tX.T("You've completed today's puzzle.")+"\n\n"+
		    								  tX.T("Each day you play a new puzzle will be available to test your skills")+".\n\n"+
		    								  tX.T("As a welcome bonus, we've made the next two puzzles available for you to play right now!");
	    					}
	    					else
	    					{
	    						boolean showSignIn = !SignInBoost.isAwarded();
	    						long currentTime = System.currentTimeMillis();
	    						// Seconds until the next day starts. For 5400 s, hours is 1 and
	    						// minutes is 1+30 = 31, giving "1 hours 31 minutes".
	    						long countdownSeconds = (AppUtils.nextDayStart(currentTime)-currentTime)/1000;
		    					int hours = (int)(countdownSeconds/(60*60));
		    					// Adding 1 rounds a partial minute up; 3599 s gives 0 hours and 60
		    					// minutes, which the carry below turns into 1 hour 0 minutes.
		    					int minutes = 1+(int)((countdownSeconds-hours*60*60)/60);
		    					
		    					if (minutes >= 60)
		    					{
		    						hours++;
		    						minutes = 0;
		    					}
		    					
		    					String intervalText = ((hours > 0) ? hours+(" hours ") : "")+minutes+" minutes";
		    					
	    						description = tX.T("You've completed today's puzzle.");
	    						
	    						// Shows only the countdown when the sign-in bonus was already
	    						// given and the user is signed in; in every other case the sign-in
	    						// bonus is marked as awarded here.
	    						if (!showSignIn && GamesClient.isSignedIn())
	    						{
	    			    			description += " "+tX.T("Come back in")+" "+intervalText+" "+tX.T("for tomorrow's puzzle!\n\n");
	    						}
	    						else
	    						{
	    							SignInBoost.markAwarded();
	    							if (GamesClient.isSignedIn())
	    							{
	    								description += tX.T("\n\nAs a bonus because you are signed into Google Play Games, we've made the next two puzzles available for you to play right now!\n\n");
	    							}
	    							else
	    							{
	    								description += " "+tX.T("Come back in")+" "+intervalText+" "+tX.T("for tomorrow's puzzle!\n\n");
	    								description += tX.T("Sign in to Google Play Games to unlock achievements and sync your progress across devices and as a bonus we will make the next two puzzles available for you to play right now!\n\n");
	    							}
	    						}
	    						
			    				description += tX.T("If you'd prefer to play the game now at your own pace and without ads, you can purchase the full ad-free game below.");
	    					}
	    				}
	    				else description = tX.T(description2);
	    				
	    				// Falls back to a text built from the threshold when no description was
	    				// produced.
	    				if (description == null) description = tX.T("This feature is unlocked when you have earned ")+formatAmount(threshold)+".";
	    				
	    				// Type 6 skips the current amount and the boost hint.
	    				if (boostType != 6)
	    				{
	    					description += "\n\n"+tX.T("You currently have ")+formatAmount(achieved)+".";
		    				description += tX.T(" Boost your ")+getBoostName()+tX.T(" below");
		    				if (purchaseSKU2 != null) description += tX.T(" or unlock this feature now.");
		    				else description += ".";
	    				}

	    				alert.setMessage(description);

	    				alert.setIcon(R.drawable.icon);
	    				
	    				String buyButton = tX.T("Unlock now");
	    				
	    				// The purchase button appears only when a SKU survived the support check;
	    				// its label adds the SKU description when one is available.
	    				if (purchaseSKU2 != null)
	    				{
	    					String formatValue = BillingManager.getSkuDescription(purchaseSKU2);
	    					if (formatValue != null)  buyButton += " ("+formatValue+")";

		    				alert.setNegativeButton(buyButton, new DialogInterface.OnClickListener() 
		    				{
		    					public void onClick(DialogInterface dialog, int whichButton) 
		    					{
		    						iXActivity.IAPDoPurchase(purchaseSKU2);
		    					}
		    				});
	    				}
	    				else if (boostType == 6 && newWelcome == false)
	    				{
	    					alert.setNegativeButton("Play Now!", new DialogInterface.OnClickListener() 
		    				{
		    					public void onClick(DialogInterface dialog, int whichButton) 
		    					{
		    						PackageCatalog.openStoreListing(PackageCatalog.getPackageBase(), "daysupsell");
		    					}
		    				});
	    				}
	    				
	    				// The boost button reopens the menu through instance, so this needs the
	    				// constructor to have run.
	    				if (boostType != 6)
	    				{
		    				alert.setNeutralButton(tX.T("Boost ")+getBoostName(), new DialogInterface.OnClickListener() 
		    				{
		    					public void onClick(DialogInterface dialog, int whichButton) 
		    					{
		    						instance.showBoostMenu();
		    					}
		    				});
	    				}
	    				else if (GamesClient.isSignedIn() == false && newWelcome == false)
	    				{
	    					alert.setNeutralButton(tX.T("Sign In"), new DialogInterface.OnClickListener() 
		    				{
		    					public void onClick(DialogInterface dialog, int whichButton) 
		    					{
		    						GamesClient.signIn();
		    					}
		    				});
	    				}
	    				
	    				// The positive button always appears; type 6 labels it as an
	    				// acknowledgement and the other types as a refusal.
	    				alert.setPositiveButton(tX.T((boostType == 6) ? "Ok" : "No, thanks"), new DialogInterface.OnClickListener() 
	    				{
	    					public void onClick(DialogInterface dialog, int whichButton) 
	    					{
	    						dialog.dismiss();
	    					}
	    				});
	    				
	    				AlertDialog alertDialog = alert.create();
	    				// The fullscreen flag is set on the dialog window before it is shown.
	    				alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    				alertDialog.show();
	    				AppUtils.centerDialogText(alertDialog);
	    			}
	    		});
	    }
	    catch (Exception e)
	    {
	    	"Upsell Exception ".concat(e+" "+Log.getStackTraceString(e)).hashCode();
	    }
	    
	    // Also reached after the dialog is queued and after any exception, so a caller sees 0 in
	    // both cases.
	    return 0;
	}
	
	public static String formatAmount(int amt)
	{
		String formatValue = "";
		// Examples: type 2 turns 1250 into "12.5%", and the default turns 15000 into "1.5X"; types
		// 1, 3, 4 and 5 use locale grouping.
		if (boostType == 1)
			formatValue = NumberFormat.getIntegerInstance().format(amt)+" XP";
		else if (boostType == 3)
			formatValue = NumberFormat.getIntegerInstance().format(amt)+" Kudos";
		else if (boostType == 4)
			formatValue = NumberFormat.getIntegerInstance().format(amt)+" kJ";
		else if (boostType == 2)
			formatValue = String.valueOf((double)(amt/100.0))+"%";
		else if (boostType == 5)
			formatValue = NumberFormat.getIntegerInstance().format(amt)+" Krill";
		else if (boostType == 6)
		{
			// amt is in minutes
			formatValue = "";
			// 1505 minutes gives 1 day, leaving 65, then 1 hour, leaving 5, which reads "1 Days 1
			// Hours 5 Minutes"; an amount of 0 yields an empty string.
			if (amt >= 1440)
			{
				int days = amt/1440;
				amt -= days*1440;
				formatValue += NumberFormat.getIntegerInstance().format(days);
				formatValue += " Days ";				
			}
			if (amt >= 60)
			{
				int hours = amt/60;
				formatValue += NumberFormat.getIntegerInstance().format(hours);
				formatValue += " Hours ";
				amt -= hours*60;
			}
			if (amt > 0)
			{
				formatValue += NumberFormat.getIntegerInstance().format(amt);
				formatValue += " Minutes";
			}
			// Removes the trailing space left when a later part is missing, as in 120 giving "2
			// Hours".
			formatValue = formatValue.trim();
		}
		else
			formatValue = String.valueOf((double)(amt/10000.0))+"X";
		return formatValue;
	}
	
	// Refreshes the item labels while the menu is open, doubling the delay each time
	static void scheduleRefresh(final ArrayAdapter<RewardItem> adapter, final int currentDelay)
	{
		// Each tick refreshes every label and notifies the adapter, then schedules the next tick.
		Runnable runnable = new Runnable()
		{
			public void run() 
			{
				if (menuOpen)
				{
					for (int i=0; i<boosts.length; i++)
					{
						boosts[i].updateLabel();
					}
					adapter.notifyDataSetChanged();
					// Delays run 1000, 2000, 4000 ms and so on. The chain ends on the first tick
					// after menuOpen turns false, which closing the menu sets.
					scheduleRefresh(adapter, currentDelay << 1);
				}
			}
		};
		// The Handler binds to the calling thread's looper; showBoostMenu calls this from its
		// UI-thread runnable, so the ticks run on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(runnable, currentDelay);
	}
	
	static void showInfoDialog(String title, String description)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(iXActivity.m_Activity);

		alert.setTitle(tX.T(title));
		alert.setMessage(tX.T(description));

		alert.setIcon(R.drawable.icon);

		alert.setPositiveButton(tX.T("Ok"), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Closing the info dialog with Ok returns the user to the boost menu.
				instance.showBoostMenu();
			}
		});
		
		AlertDialog alertDialog = alert.create();
		alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		alertDialog.show();
		AppUtils.centerDialogText(alertDialog);
	}

	public static boolean isEnabled() 
	{
		return enabled;
	}

	public static void setKrillType() 
	{
		boostType = 5;		
	}

	public static int getBoostType() 
	{
		return boostType;
	}

	public static String getBoostName() 
	{
		return boostType == 1 ? "XP" : boostType == 3 ? "Kudos" : boostType == 4 ? "Energy" : boostType == 5 ? "Krill" : boostType == 6 ? "Minute" : "Multiplier";
	}

	public static String getBoostNameLower() 
	{
		return boostType == 1 ? "XP" : boostType == 3 ? "kudos" : boostType == 4 ? "energy" : boostType == 5 ? "krill" : boostType == 6 ? "minute" : "multiplier";
	}

	public static String getBoostPluralName() 
	{
		return boostType == 1 ? "XP" : boostType == 3 ? "Kudos" : boostType == 4 ? "Energy" : boostType == 5 ? "Krill" : boostType == 6 ? "Minutes" : "Multipliers";
	}

	/**
	 * Returns the summed progress, each item clamped to between 0 and the smaller of its maximum
	 * and 40000, and capped at the sum of the unclamped maxima. For example, an item with maximum
	 * 50000 and progress 45000 adds 40000 to achieved and 50000 to total.
	 */
	public static int getTotalBoost() 
	{
		int total = 0;
		if (boosts != null)
		{
			for (int i=0; i<boosts.length; i++)
			{
				total += boosts[i].getMaxValue();
			}
		}	
		int achieved = 0;
		if (boosts != null)
		{
			for (int i=0; i<boosts.length; i++)
			{
				int thisAchieved = boosts[i].getProgress();
				int thisTotal = boosts[i].getMaxValue();
				if (thisTotal > 40000) thisTotal = 40000;
				if (thisAchieved > thisTotal) thisAchieved = thisTotal;
				if (thisAchieved < 0) thisAchieved = 0;
				achieved += thisAchieved;
			}
		}
		// Keeps the result at 0 or more before it is compared with total.
		if (achieved < 0) achieved = 0;
		if (achieved <= total) return achieved;
		else return total;
	}
	
    public static void openBoostMenu()
    {
    	if (instance != null) instance.showBoostMenu();
    }
	
	/**
	 * Labels are refreshed on the calling thread before the dialog is built on the UI thread.
	 */
	public final void showBoostMenu()
	{
		try
		{
			if (boosts != null)
			{
				for (int i=0; i<boosts.length; i++)
				{
					boosts[i].updateLabel();
				}
			}

			iXActivity.m_Activity.runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
	    				AlertDialog.Builder alert = new AlertDialog.Builder(iXActivity.m_Activity);
	    				if (BoostManager.isEnabled() == false) 
	    					alert.setTitle(tX.T("Your ")+getBoostName()+"!");
	    				else
	    					alert.setTitle(tX.T("Boost Your ")+getBoostName()+"!");
	    				alert.setIcon(R.drawable.icon);

	    				// The adapter and its colors use the array as it is when the dialog is
	    				// built.
	    				final RewardItem arr[] = boosts;

	    				final ArrayAdapter<RewardItem> adapter = new ArrayAdapter<RewardItem>(
	    						iXActivity.m_Activity,
	    						android.R.layout.select_dialog_item,
	    						android.R.id.text1,
	    						arr)
	    				{
	    					public View getView(int position, View convertView, ViewGroup parent) 
	    					{
	    						View view = super.getView(position, convertView, parent);

	    						TextView text = (TextView) view.findViewById(android.R.id.text1);
	    						text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    						
	    						// Checks run locked first, then incomplete, so a locked item gets
	    						// the locked color even when it is also incomplete; complete items
	    						// get the third color.
	    						if (arr[position].isLocked())
	    						{
	    							text.setTextColor(0xffcc5a5a);
	    						}
	    						else if (!arr[position].isComplete())
	    						{
	    							text.setTextColor(0xffb1cc3a);
	    						}
	    						else
	    							text.setTextColor(0xffcccccc);

	    						return view;
	    					}
	    				};

	    				alert.setAdapter(adapter, new DialogInterface.OnClickListener() 
	    				{
	    					public void onClick(DialogInterface dialog, int which) 
	    					{
	    						// Cleared before claim so the refresh chain stops, since the menu
	    						// closes on selection.
	    						menuOpen = false;
	    						boosts[which].claim();
	    					}
	    				});
	    				
	    				alert.setPositiveButton(tX.T("Done"), new DialogInterface.OnClickListener() 
	    				{
	    					public void onClick(DialogInterface dialog, int whichButton) 
	    					{
	    						menuOpen = false;
	    						dialog.dismiss();
	    					}
	    				});
	    				
	    				alert.setNegativeButton(tX.T("About ")+getBoostPluralName(), new DialogInterface.OnClickListener() 
	    				{
	    					public void onClick(DialogInterface dialog, int whichButton) 
	    					{
	    						menuOpen = false;
	    						
	    						String descriptionText = tX.T("As you play and unlock achievements, complete quests and give and receive gifts you will be awarded a higher ")+getBoostNameLower();
	    						// Only types 0 and 2 say the boost is applied to the score.
	    						if (boostType == 0 || boostType == 2)
	    						{
	    							descriptionText += tX.T(" which will be applied to your score.");
	    						}
	    						else
	    						{
	    							descriptionText += ".";
	    						}
	    						
	    						descriptionText += BoostManager.isEnabled() ? ("\n\n"+tX.T("If you'd like to get a higher ")+getBoostNameLower()+tX.T(" quicker, you can also boost your ")+getBoostNameLower()+tX.T(" in a variety of ways from the Boost menu.")) : "";
	    						showInfoDialog(getBoostPluralName(), descriptionText);
	    					}
	    				});

	    				// Cancelling with back or outside touch also stops the refresh chain.
	    				alert.setOnCancelListener(new DialogInterface.OnCancelListener()
	    				{
	    					public void onCancel(DialogInterface dialog)
	    					{
	    						menuOpen = false;
	    					}
	    				});

	    				// Set before the refresh is scheduled, so the first tick finds the menu
	    				// open.
	    				menuOpen = true;
	    				AlertDialog alertDialog = alert.create();
	    				alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    				alertDialog.show();
	    				
	    				AppUtils.centerDialogText(alertDialog);
						
						// The first refresh comes after 1000 ms, and later ones double from there.
						scheduleRefresh(adapter, 1000);
	    			}
	    		});
		}

		catch (Exception e)
		{
			"Show Boost Exception ".concat(e+" "+Log.getStackTraceString(e)).hashCode();
		}
	}
}
