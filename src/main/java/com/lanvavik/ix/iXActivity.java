/*
 * Starts the game's Java side and stays its hub: onCreate loads the native library, installs the
 * content view and builds each service in a fixed order, and the lifecycle callbacks forward
 * pause, resume and destroy to mX and the games client. Activity results are routed by request
 * code. The public statics are entry points that other code calls through this class, and
 * m_Activity, popupView and uiHint are the shared state they read.
 */
package com.lanvavik.ix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.BillingManager;
import unnamed.CohortStats;
import unnamed.DialogHelper;
import unnamed.GamePromptManager;
import unnamed.GamesClient;
import unnamed.GtmConfig;
import unnamed.ImmersiveModeHelper;
import unnamed.ToastQueue;

//
// The launcher activity: the game's Java side starts here. It creates and starts each part,
// forwards the lifecycle and activity results to them, and carries the statics they call.
//
public class iXActivity extends Activity
{
	/**
	 * Set in onCreate before any service is built, so constructors that read it, such as
	 * AdAdapter's, find the running activity; it is null before that.
	 */
	public static iXActivity		m_Activity		= null;

	// 1 while the game is in front (toasts show at once), 0 while it is paused (they wait)
	private static int				uiHint			= 0;

	private static View				popupView		= null;
	private static GamesClient		gamesClient		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Activity = this;
		// The library must be loaded before any native method, such as jniIAPNotify, can be
		// called.
		System.loadLibrary("ix");

		// An empty FrameLayout becomes the whole content view; getPopupView returns this same
		// view.
		popupView = new FrameLayout(this);
		setContentView(popupView);
		new ImmersiveModeHelper().enableImmersive(getWindow().getDecorView());

		CohortStats.loadStats();
		mX.RegisterBalancePlugin(new iXBalance());
		mX.Init();
		new GtmConfig();
		new BillingManager();
		gamesClient = new GamesClient();
		gamesClient.start(0);

		AppUtils.warnIfDontKeepActivities();
		AppUtils.checkAptoideInstall(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		uiHint = 0;
		mX.Pause();
		gamesClient.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		uiHint = 1;
		mX.Resume();
		gamesClient.onResume();
		// Runs after uiHint is back to 1, so toasts that waited while the game was paused are
		// shown now.
		ToastQueue.flushPendingToasts();
	}

	@Override
	protected void onDestroy()
	{
		mX.Terminate();
		gamesClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 8762 always goes to GamePromptManager; any other result is offered to
		// BillingManager first and reaches the games client only when billing does not claim it.
		if (requestCode == 8762)
			GamePromptManager.onPromptResult(resultCode);
		else if (!BillingManager.handleActivityResult(requestCode, resultCode, data))
			gamesClient.onActivityResult(requestCode, resultCode, data);
	}

	//
	// Store page of this game
	//
	public void openStorePage()
	{
		try
		{
			// When no app handles the market URI, the exception is swallowed and nothing happens.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		}
		catch (Exception e)
		{
		}
	}

	public static View getPopupView()
	{
		return popupView;
	}

	public static int getUIHint()
	{
		return uiHint;
	}

	// This is the Google Play build of the game
	public static boolean IsGooglePlayBuild()
	{
		return true;
	}

	//
	// Analytics
	//
	public static void AnalyticsTrack(String category, String action, String label)
	{
		Analytics.track(category, action, label);
	}

	public static void AnalyticsTrack2(String event, String key1, String value1, String key2, String value2)
	{
		// Keys and values are joined as key=value: ("level", "id", "3", "score", "90") logs "level
		// | id=3 | score=90".
		Analytics.logEvent(event, key1 + "=" + value1, key2 + "=" + value2);
	}

	//
	// Message dialogs
	//
	public static void F001(String title, String body)
	{
		F003(title, body, "Ok");
	}

	public static void F003(String title, String body, String label)
	{
		// Every text passes through tX.T, and the remaining three arguments are null.
		DialogHelper.showTwoButtonDialog(m_Activity, tX.T(title), tX.T(body), tX.T(label), null, null, null);
	}

	//
	// In-app purchases
	//
	public static boolean IAPIsSupported()
	{
		return BillingManager.isIabSupported();
	}

	public static boolean IAPHasPurchased(String sku)
	{
		return BillingManager.isOwned(sku);
	}

	public static void IAPDoPurchase(String sku)
	{
		BillingManager.purchaseItem(sku);
	}

	// 1: the purchase went through, 2: it failed
	public static void IAPNotify(int code, String sku)
	{
		// Any code other than 1 is tracked as "Failed", while the native side gets the code
		// unchanged.
		Analytics.track("IAP", code == 1 ? "Purchased" : "Failed", sku);
		jniIAPNotify(code, sku);
	}

	private static native void jniIAPNotify(int code, String sku);
}
