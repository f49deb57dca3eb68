/*
 * Picks at most one startup prompt per call from stored counters and flags, and shows it as a
 * delayed full-screen dialog: a +1 request, a store rating request or a VIP group invitation.
 * showPromptIfNeeded checks the three in that order. Each one is gated by the counter
 * "StatsRCSGP", its own shown flag and a can-show check. The dialog buttons then set those flags
 * or lower the counter so a prompt can return later. onPromptResult handles the outcome of the
 * activity started from the +1 button. The dialogs are built inside posted Runnables, so
 * showPromptIfNeeded must run on a thread with a looper.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanvavik.ix.iXActivity;
import com.lanvavik.mx.mX;
import com.lanvavik.whaletrailfrenzy.R;

public final class GamePromptManager implements qe.a
{
	private static GamePromptManager instance = null;
	
	/**
	 * Holds the dialog on screen; every button handler clears it, and the +1 button callback also
	 * dismisses it through this field.
	 */
	static AlertDialog promptDialog = null;
	
	/**
	 * Set by the UI-thread Runnable in the +1 branch; it stays null if building it fails.
	 */
	static qm playClient = null;

	/**
	 * Every result code is tracked, but only RESULT_OK stores "GPOUD" and calls mX.NotifyAdFree.
	 */
	public static void onPromptResult(int resultCode)
	{
		Analytics.trackEvent("Google+", "PromptResult", String.valueOf(resultCode));

		if(resultCode == Activity.RESULT_OK)
		{
			GameSettings.setBoolean("GPOUD", true);
			mX.NotifyAdFree();
		}
	}
	
	/**
	 * Returns true once a branch is chosen, even though the dialog appears later and may not
	 * appear at all.
	 */
	public static boolean showPromptIfNeeded()
	{
		final Activity m_Activity = iXActivity.m_Activity;
		boolean showing = false;
		// Branch order decides priority: with the counter at 8 and all three prompts eligible,
		// only the +1 prompt is offered, and the VIP prompt is reached only when the first two are
		// ruled out.
		if(GameSettings.getLong("StatsRCSGP") >= 5 && !GameSettings.getBoolean("GPOHS") && canShowPlusOne())
		{
			showing = true;
			if(canShowPlusOne())
			{
				// With "GPOSC" above 4, this branch still returns true but shows nothing.
				if(GameSettings.getInt("GPOSC") <= 4)
				{
					// Marked as shown before the dialog exists, so a second call during the
					// five-second delay does not schedule another.
					GameSettings.setBoolean("GPOHS", true);
					m_Activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Analytics.trackEvent("Google+", "StartupPrompt", "Views");
							try
							{
								// Built and started on the UI thread; any failure here is ignored,
								// and the dialog is still posted.
								playClient = new qm.a(m_Activity)
									.a(alw.c)
									.a();
								playClient.b();
							}
							catch (Exception e)
							{
								
							}
						}
					});
					// Builds the dialog by hand: explanation text, the +1 button row, optional
					// gratitude text and a thanks line.
					Runnable openGPPrompt = new Runnable()
					{
						public void run()
						{
							try
							{
								ScrollView scrollView;
								LinearLayout container;
								LinearLayout plusOneContainer;
								alx g1Button;
								TextView dialogText;
								
								scrollView = new ScrollView(m_Activity);
								scrollView.setFillViewport(true);

								container = new LinearLayout(m_Activity);
								container.setOrientation(LinearLayout.VERTICAL);
								container.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,                     //Width
									LinearLayout.LayoutParams.WRAP_CONTENT));                   //Height
								container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
								
								// Shared by every text view: 12 px margins at the sides and 4 px
								// at the top and bottom.
								int imageMargin = 4;
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(12, imageMargin, 12, imageMargin);
								
								dialogText = new TextView(m_Activity);
								dialogText.setText(
									"If you're enjoying this game, would you mind supporting our ongoing efforts by taking a moment to tap the +1 button below (the Google equivalent of a Facebook \"Like\")?\n"
								);
								dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
								dialogText.setLayoutParams(params);
								
								container.addView(dialogText);
								
								plusOneContainer = new LinearLayout(m_Activity);
								plusOneContainer.setOrientation(LinearLayout.HORIZONTAL);
								plusOneContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

								g1Button = new alx(m_Activity);

								String packageName = m_Activity.getPackageName();
								// Only the first matching marker is removed, so the link targets
								// the base package; for example, "com.x.gameamazon" becomes
								// "com.x.game".
								if(packageName.contains("zsa"))
								{
									packageName = packageName.replace("zsa", "");
								}
								else if(packageName.contains("amazon"))
								{
									packageName = packageName.replace("amazon", "");
								}
								else if(packageName.contains("nook"))
								{
									packageName = packageName.replace("nook", "");
								}
								
								g1Button.a();
								g1Button.b();
								g1Button.a("https://play.google.com/store/apps/details?id=" + packageName, 
									new alx.b()
									{
										@Override
										public void a(Intent intent)
										{
											// Pressing the button closes the dialog and keeps
											// "GPOHS" set; a returned intent is started with
											// request code 8762.
											if(promptDialog != null)
											{
												promptDialog.dismiss();
												promptDialog = null;
											}
											GameSettings.setBoolean("GPOHS", true);

											if(intent != null)
											{
												m_Activity.startActivityForResult(intent, 8762);
											}
										}
									});

								g1Button.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,                     //Width
									LinearLayout.LayoutParams.WRAP_CONTENT));                   //Height
								plusOneContainer.addView(g1Button);
								container.addView(plusOneContainer);
								
								// The gratitude text is the currency line when hasBonus holds;
								// otherwise the ad-free line is added only when mX.isEnabled()
								// returns true.
								boolean hasBonus = false;
								final Runnable onMaybeLater = null;
								final Runnable onNoThanks = null;
								if(hasBonus)
								{
									dialogText = new TextView(m_Activity);
									dialogText.setText(
										"\nAs a token of our gratitude we have 2,500 " + GameSettings.getCurrencyName() + " waiting for you."
									);
									dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
									dialogText.setLayoutParams(params);
									container.addView(dialogText);
								}
								else if(mX.isEnabled())
								{
									dialogText = new TextView(m_Activity);
									dialogText.setText(
										"\nAs a token of our gratitude you can enjoy the rest of this game session ad-free and perhaps some other treats if you do."
									);
									dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
									dialogText.setLayoutParams(params);
									container.addView(dialogText);
								}
								
								dialogText = new TextView(m_Activity);
								dialogText.setText(
									"\nMany thanks for your support!"
								);
								dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
								dialogText.setLayoutParams(params);
								container.addView(dialogText);

								AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
								// Not cancelable, so the dialog closes only through a button or
								// the +1 callback.
								builder.setCancelable(false);
								builder.setTitle("Could we ask a favour?");
								builder.setIcon(R.drawable.icon);
								builder.setCancelable(false);
								
								// The container sits in a ScrollView so long text can scroll on
								// small screens.
								scrollView.addView(container);
								
								builder.setView(scrollView);

								builder.setPositiveButton("Maybe Later", 
									new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int which) 
										{
											// Resets the counter to 0 and clears "GPOHS", so this
											// prompt can return once the counter reaches 5 again.
											promptDialog = null;
											dialog.dismiss();
											GameSettings.setLong("StatsRCSGP", 0L);
											GameSettings.setBoolean("GPOHS", false);
											
											Analytics.trackEvent("Google+", "PromptResult", "Later");
											
											if(onMaybeLater != null)
												m_Activity.runOnUiThread(onMaybeLater);
										}
									});
								
								builder.setNegativeButton("No, thanks!", 
									new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int which) 
										{
											// "GPOHS" stays set from when the prompt was
											// scheduled, so No keeps this branch closed.
											promptDialog = null;
											dialog.dismiss();
											
											Analytics.trackEvent("Google+", "PromptResult", "No");
											
											if(onNoThanks != null)
												m_Activity.runOnUiThread(onNoThanks);
										}
									}); 
								
								promptDialog = builder.create();
								// FLAG_FULLSCREEN on the dialog window keeps the status bar hidden
								// while the dialog shows.
								promptDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
								promptDialog.show(); 
							} 
							catch (Exception e)
							{
								new StringBuilder().append("ShowPlusOne Exception2 ").append(e);
							}
						}
					};
					final Handler handler = new Handler();
					// The handler binds to the calling thread's looper, and the dialog appears
					// five seconds after the call.
					handler.postDelayed(openGPPrompt, 5000);
				}
			}
		}
		else if(GameSettings.getLong("StatsRCSGP") >= 3 && !GameSettings.getBoolean("RAHS") && canShowAppRating())
		{
			// Unlike the +1 branch, no flag is set here; "RAHS" changes only when a button is
			// pressed, and the dialog is posted one second later.
			showing = true;
			Runnable openRateApp = new Runnable()
			{
				public void run()
				{
					try
					{
						ScrollView scrollView;
						LinearLayout container;
						TextView dialogText;
						
						// Same layout as the +1 dialog without the button row: two lines of text.
						scrollView = new ScrollView(m_Activity);
						scrollView.setFillViewport(true);

						container = new LinearLayout(m_Activity);
						container.setOrientation(LinearLayout.VERTICAL);
						container.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,                     //Width
							LinearLayout.LayoutParams.WRAP_CONTENT));                   //Height
						container.setGravity(Gravity.CENTER_HORIZONTAL);
						
						int imageMargin = 4;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(12, imageMargin, 12, imageMargin);
						
						dialogText = new TextView(m_Activity);
						dialogText.setText(
							"If you're enjoying this game and haven't already done so, would you mind rating the game in Google Play?\n"
						);
						dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
						dialogText.setLayoutParams(params);
						
						container.addView(dialogText);
						
						dialogText = new TextView(m_Activity);
						dialogText.setText(
							"Many thanks for your support!"
						);
						dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
						dialogText.setLayoutParams(params);
						container.addView(dialogText);

						AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
						builder.setCancelable(false);
						builder.setTitle("Would you rate this game?");
						builder.setIcon(R.drawable.icon);
						
						scrollView.addView(container);
						
						builder.setView(scrollView);
						
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								promptDialog = null;
								Analytics.trackEvent("Prompts", "AskRate", "Yes");
								// "RAHS" is set on both Yes and No, so either ends this prompt,
								// while Maybe Later only lowers the counter.
								GameSettings.setBoolean("RAHS", true);
								
								dialog.dismiss();
								
								// The referrer campaign is the last segment of the package name;
								// for example, "com.x.game" gives "game".
								Intent intent = new Intent(Intent.ACTION_VIEW, 
										Uri.parse("market://details?id=" + iXActivity.m_Activity.getPackageName() + "&referrer=utm_source%3Dinapp%26utm_medium%3Drateapp%26utm_campaign%3D" + iXActivity.m_Activity.getPackageName().substring(iXActivity.m_Activity.getPackageName().lastIndexOf(".") + 1)));
								
								// Called after Yes as in onPromptResult, whether or not a rating
								// is actually left.
								iXActivity.m_Activity.startActivity(intent);
								mX.NotifyAdFree();
							}
						});
						
						builder.setNeutralButton("Maybe Later", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								promptDialog = null;
								// The counter is set to 2, so the rating test (at least 3) fails
								// until the counter rises again.
								GameSettings.setLong("StatsRCSGP", 2L);
								Analytics.trackEvent("Prompts", "AskRate", "Later");
								dialog.dismiss();
							}
						});
						
						builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								promptDialog = null;
								GameSettings.setBoolean("RAHS", true);
								Analytics.trackEvent("Prompts", "AskRate", "No");
								dialog.dismiss();
							}
						}); 
						
						promptDialog = builder.create();
						promptDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						promptDialog.show(); 
					} 
					catch (Exception e)
					{

					}
				}
			};
			final Handler handler = new Handler();
			handler.postDelayed(openRateApp, 1000);
		}
		else if(GameSettings.getLong("StatsRCSGP") >= 8 && !GameSettings.getBoolean("JVHS") && canShowVipPrompt())
		{
			// Reached only when neither the +1 nor the rating branch was chosen, and needs the
			// counter at 8 or more.
			showing = true;
			Runnable openVipPrompt = new Runnable()
			{
				public void run()
				{
					try
					{
						ScrollView scrollView;
						LinearLayout container;
						TextView dialogText;
						
						scrollView = new ScrollView(m_Activity);
						scrollView.setFillViewport(true);

						container = new LinearLayout(m_Activity);
						container.setOrientation(LinearLayout.VERTICAL);
						container.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,                     //Width
							LinearLayout.LayoutParams.WRAP_CONTENT));                   //Height
						container.setGravity(Gravity.CENTER_HORIZONTAL);
						
						int imageMargin = 4;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(12, imageMargin, 12, imageMargin);
						
						dialogText = new TextView(m_Activity);
						dialogText.setText(
							"If you're enjoing this game, and aren't already, would you like to become a Studio VIP for FREE?\n\nGet early access to the latest updates and beta releases as well as other offers and exclusive VIP treatment.\n"
						);
						dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
						dialogText.setLayoutParams(params);
						
						container.addView(dialogText);
						
						dialogText = new TextView(m_Activity);
						dialogText.setText(
							"It's as easy as joining our studio-vip Google Group. Once your membership has been accepted, you can opt-in from within the Toolbox to automatically receive early access updates through Google Play as usual."
						);
						dialogText.setGravity(Gravity.CENTER_HORIZONTAL);
						dialogText.setLayoutParams(params);
						container.addView(dialogText);

						AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
						builder.setCancelable(false);
						builder.setTitle("Become a Studio VIP?");
						builder.setIcon(R.drawable.icon);
						
						scrollView.addView(container);
						
						builder.setView(scrollView);
						
						builder.setPositiveButton("Yes, please", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								promptDialog = null;
								Analytics.trackEvent("VIP", "StartupPrompt", "Yes");
								// Setting "JVHS" on Yes or No ends this prompt; the group page
								// opens in whatever handles the view intent.
								GameSettings.setBoolean("JVHS", true);
								
								dialog.dismiss();
								
								Intent intent = new Intent(Intent.ACTION_VIEW, 
									Uri.parse("https://groups.example/forum/studio-vip"));
								
								iXActivity.m_Activity.startActivity(intent);
							}
						});
						
						builder.setNeutralButton("Maybe Later", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								promptDialog = null;
								// The counter is set to 5, so the VIP test (at least 8) fails
								// until it climbs again, while the +1 test (at least 5) can pass
								// first.
								GameSettings.setLong("StatsRCSGP", 5L);
								Analytics.trackEvent("VIP", "StartupPrompt", "Later");
								dialog.dismiss();
							}
						});
						
						builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								promptDialog = null;
								GameSettings.setBoolean("JVHS", true);
								
								Analytics.trackEvent("VIP", "StartupPrompt", "No");
								dialog.dismiss();
							}
						}); 
						
						promptDialog = builder.create();
						promptDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						promptDialog.show(); 
					} 
					catch (Exception e)
					{
						
					}
				}
			};
			final Handler handler = new Handler();
			handler.postDelayed(openVipPrompt, 1000);
		}
		
		return showing;
	}
	
	/**
	 * Treats status codes 0, 2 and 3 as available, whereas canShowPlusOne accepts only 0.
	 */
	public static boolean isPlayServicesAvailable() 
	{
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(iXActivity.m_Activity);
		return status == 0 || status == 2 || status == 3;
	}
	
	/**
	 * Any exception or error from the checks gives false; it also repeats the caller's "GPOHS"
	 * test.
	 */
	private static boolean canShowPlusOne()
	{
		boolean can = false;
		try
		{
			can = !NetworkStatus.detectAdBlocker() && !NetworkStatus.isAirplaneModeOn() && NetworkStatus.isConnected() && GooglePlayServicesUtil.isGooglePlayServicesAvailable(iXActivity.m_Activity) == 0 && !GameSettings.getBoolean("GPOHS");
		}
		catch(Throwable th)
		{
			
		}
		return can;
	}
	
	/**
	 * All conditions must hold: a Google Play build, a package name not ending in "amazon", no
	 * "RAHS" flag, no detected ad blocker, airplane mode off and a network connection.
	 */
	private static boolean canShowAppRating()
	{
		Activity m_Activity = iXActivity.m_Activity;
		return
			iXActivity.IsGooglePlayBuild() && 
			!m_Activity.getPackageName().endsWith("amazon") && 
			!GameSettings.getBoolean("RAHS") && 
			!NetworkStatus.detectAdBlocker() && 
			!NetworkStatus.isAirplaneModeOn() && 
			NetworkStatus.isConnected();
	}
	
	/**
	 * Like canShowAppRating without the ad-blocker test, but the package name must also start with
	 * a fixed prefix.
	 */
	private static boolean canShowVipPrompt()
	{
		Activity m_Activity = iXActivity.m_Activity;
		return iXActivity.IsGooglePlayBuild() &&
			!GameSettings.getBoolean("JVHS") &&
			!m_Activity.getPackageName().endsWith("amazon") &&
			m_Activity.getPackageName().startsWith("com.lanvavik") &&
			!NetworkStatus.isAirplaneModeOn() &&
			NetworkStatus.isConnected();
	}

	@Override
	public void a(qc result)
	{
		
	}
	
	public GamePromptManager()
	{
		instance = this;
	}
}
