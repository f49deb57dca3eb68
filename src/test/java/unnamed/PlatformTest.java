/*
 * Starts iXActivity under Robolectric and checks the platform side of the game. The queued asset
 * dialog is shown by DeferredDialog.dispatchPending, and the counter-driven prompts come with
 * their buttons and request 8762. Also covered are notifications, the start-up warnings,
 * low-profile mode, toasts held while paused, and small storage, package and input helpers. Each
 * test starts the activity, sets counters and flags through GameSettings, dispatches, waits out
 * the prompt's delay on the main looper and reads the dialog, started intents and stored flags.
 * Static flags are set back before every start because they outlive each test's activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.mx.mX;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.robolectric.RuntimeEnvironment;

// The platform part as the start joins it: the queued asset dialog, the start-up prompts and
// their request 8762, notifications, the start's checks, toasts and the small helpers.
@RunWith(RobolectricTestRunner.class)
public class PlatformTest
{
	private ActivityController<iXActivity> controller;
	private iXActivity activity;

	@Before
	public void reset()
	{
		// Static flags survive between tests, so they are put back before a start; adFreeNotified
		// later reads the same adFreeOwned field.
		ReflectionHelpers.setStaticField(DeferredDialog.class, "ready", true);
		ReflectionHelpers.setStaticField(mX.class, "adFreeOwned", false);
		ReflectionHelpers.setStaticField(NetworkStatus.class, "connectivityManager", null);
	}

	/**
	 * Drains activities started during start-up, so nextStarted later sees only what the test
	 * itself caused.
	 */
	private void start()
	{
		controller = Robolectric.buildActivity(iXActivity.class).setup();
		activity = controller.get();
		while (nextStarted() != null);
	}

	/**
	 * Registers the package with the shadow package manager, so installed-package checks at start
	 * find it.
	 */
	private static void installPackage(String name)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/**
	 * Writes straight to the iXSettings preferences before any activity exists; commit finishes
	 * the write before start reads it.
	 */
	private static void settingBeforeStart(String key, String value)
	{
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("iXSettings", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	// dispatchPending, as the engine calls it, then the prompt's delay
	private static AlertDialog dispatch(boolean expectShowing, int delayMs)
	{
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(expectShowing, DeferredDialog.dispatchPending());
		ShadowLooper.idleMainLooper(delayMs, TimeUnit.MILLISECONDS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : dialog;
	}

	private static String title(AlertDialog dialog)
	{
		return shadowOf(dialog).getTitle().toString();
	}

	private static void click(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Intent nextStarted()
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	private static boolean adFreeNotified()
	{
		return ReflectionHelpers.<Boolean>getStaticField(mX.class, "adFreeOwned");
	}

	/**
	 * Depth-first search of the view tree returning the first view of the given type, used to
	 * reach the button inside the +1 dialog's custom layout.
	 */
	private static <T extends View> T find(View view, Class<T> type)
	{
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	// ---- the jobs ----

	@Test
	public void assetTextIsQueuedAndShownByDispatch()
	{
		start();
		// A StatsRC value of 1 selects which asset text is queued.
		GameSettings.setInt("StatsRC", 1);
		AssetStatsLoader.loadAssetStats();
		AlertDialog dialog = dispatch(true, 0);
		assertEquals("Welcome!", title(dialog));
		assertEquals("Thanks for playing Whale Trail Frenzy.\nHave fun!\n", shadowOf(dialog).getMessage().toString());
		assertEquals("Let's play", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		// shown once: the next dispatch goes to the prompts (none due)
		assertNull(dispatch(false, 6000));
	}

	@Test
	public void withoutStatsRcNoAssetIsQueued()
	{
		start();
		AssetStatsLoader.loadAssetStats(); // PORnull.txt: not shipped
		assertNull(dispatch(false, 6000));
	}

	@Test
	public void ratePromptYesOpensTheStoreAndMakesTheGameAdFree()
	{
		start();
		// At a counter of 3 the rate prompt is due; accepting it marks it answered, marks ad-free
		// and opens the store page with an in-app referrer.
		GameSettings.setLong("StatsRCSGP", 3);
		AlertDialog dialog = dispatch(true, 1000);
		assertEquals("Would you rate this game?", title(dialog));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(GameSettings.getBoolean("RAHS"));
		assertTrue(adFreeNotified());
		assertEquals("market://details?id=com.lanvavik.whaletrailfrenzy&referrer=utm_source%3Dinapp%26utm_medium%3Drateapp%26utm_campaign%3Dwhaletrailfrenzy",
			nextStarted().getDataString());
		assertNull(dispatch(false, 6000));
	}

	@Test
	public void plusOnePromptButtonStartsRequest8762WhoseResultMakesTheGameAdFree()
	{
		installPackage("com.google.android.gms");
		start();
		// With Play services installed and the counter at 5, the +1 prompt wins over the rate
		// prompt, and GPOHS is set as soon as it shows.
		GameSettings.setLong("StatsRCSGP", 5);
		AlertDialog dialog = dispatch(true, 5000);
		assertEquals("Could we ask a favour?", title(dialog));
		assertTrue(GameSettings.getBoolean("GPOHS"));
		find(shadowOf(dialog).getView(), alx.class).performClick();
		assertFalse(dialog.isShowing());
		Intent plusOne = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("https://play.google.com/store/apps/details?id=com.lanvavik.whaletrailfrenzy", plusOne.getDataString());
		// Clicking only starts request 8762; ad-free follows the OK result, not the click.
		assertFalse(adFreeNotified());

		shadowOf(activity).receiveResult(plusOne, Activity.RESULT_OK, null);
		assertTrue(GameSettings.getBoolean("GPOUD"));
		assertTrue(adFreeNotified());
	}

	@Test
	public void remindMeLaterPostsANotificationOnTheAppsTarget()
	{
		start();
		mX.showUpsell();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ad-Free version of Whale Trail Frenzy", title(dialog));
		// The neutral button posts a notification with tag set to the app's name and id 0, whose
		// content intent opens the store page.
		click(dialog, DialogInterface.BUTTON_NEUTRAL);

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification("Whale Trail Frenzy", 0);
		assertNotNull(notification);
		assertEquals("Example Studio", shadowOf(notification).getContentTitle().toString());
		assertEquals("Check out Whale Trail Frenzy on Google Play.", shadowOf(notification).getContentText().toString());
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(opened.getDataString().startsWith("market://details?id=com.lanvavik.whaletrailfrenzy&"));

		// cancelNotifications removes it, leaving the manager empty.
		AppUtils.cancelNotifications();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void aptoideInstallAsksForTheStoreAndFinishes()
	{
		installPackage("com.google.android.gms");
		Context context = RuntimeEnvironment.getApplication();
		// Recording another store as the installer makes the start show the thanks dialog, whose
		// button opens the store listing and finishes the activity.
		context.getPackageManager().setInstallerPackageName(context.getPackageName(), "cm.aptoide.pt");
		start();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thanks!", title(dialog));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.lanvavik.whaletrailfrenzy", nextStarted().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dontKeepActivitiesWarnsAndFinishes()
	{
		// With the always-finish-activities developer option on, the start warns, and OK finishes
		// the activity.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 1);
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning: Don't Keep Activities", title(dialog));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startShowsNoWarningOnAPlainDevice()
	{
		start();
		ShadowLooper.idleMainLooper();
		// All shown dialogs are checked, not just the latest, since other start-up dialogs may
		// appear after a warning.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog)
			{
				assertNotEquals("Thanks!", title((AlertDialog) dialog));
				assertNotEquals("Warning: Don't Keep Activities", title((AlertDialog) dialog));
			}
		assertFalse(activity.isFinishing());
	}

	@Test
	public void isPackageInstalledAsksThePackageManager()
	{
		installPackage("com.example.other");
		start();
		assertTrue(AppUtils.isPackageInstalled("com.example.other"));
		assertFalse(AppUtils.isPackageInstalled("com.example.missing"));
	}

	@Test
	public void lowProfileIsSetOnTheStartsWindowAndComesBack()
	{
		// The setting is stored as the text "1" before start, so the start sets the low-profile
		// flag on the window.
		settingBeforeStart("LowProfileEnabled", "1");
		start();
		View decor = activity.getWindow().getDecorView();
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
		ShadowLooper.idleMainLooper();
		// the bars come back: the system clears the flag and tells the listener
		decor.setSystemUiVisibility(0);
		ShadowLooper.idleMainLooper();
		decor.dispatchSystemUiVisibilityChanged(0);
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(0, decor.getSystemUiVisibility());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
	}

	@Test
	public void lowProfileNeedsItsSettingOnNewDevices()
	{
		// With immersiveEnabled off and no LowProfileEnabled setting, the start leaves the UI
		// flags at 0.
		ReflectionHelpers.setStaticField(ImmersiveModeHelper.class, "immersiveEnabled", false);
		start();
		assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
	}

	@Test
	public void progressDialogShowsProgressAndRunsTheButtonsAction()
	{
		start();
		final boolean[] ran = { false };
		activity.runOnUiThread(new ProgressDialogTask(activity, "Syncing", "Please wait", 100, 120,
			new Runnable() { public void run() { ran[0] = true; } }, "Done", null, "Cancel", null, null, 30));
		// The dialog reads max 120, progress 120 and secondary 30; with no negative action the
		// negative button is hidden.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(120, dialog.getMax());
		assertEquals(120, dialog.getProgress());
		assertEquals(30, dialog.getSecondaryProgress());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility()); // no action: no button
		// The positive button runs the given Runnable and dismisses the dialog.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ran[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void storagePaths()
	{
		start();
		assertEquals(activity.getExternalCacheDir().toString(), StorageUtils.getExternalCacheDirPath(activity));
		// Argument 1 returns the public Pictures directory and creates it; 0 returns null.
		String pictures = new StorageUtils().getPicturesDirectoryPath(1, "shot.png");
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(), pictures);
		assertTrue(new java.io.File(pictures).isDirectory());
		assertNull(new StorageUtils().getPicturesDirectoryPath(0, "shot.png"));
	}

	@Test
	public void inputDeviceFinderFindsTheGamepad()
	{
		start();
		// No device matches until a gamepad is added; the search matches the source asked for, so
		// a joystick search stays empty.
		assertNull(InputDeviceFinder.findDevice(InputDevice.SOURCE_GAMEPAD));
		InputDevice pad = new InputDevice.Builder().setId(7).setName("pad").setSources(InputDevice.SOURCE_GAMEPAD).build();
		shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE)).addInputDevice(pad);
		assertEquals(7, InputDeviceFinder.findDevice(InputDevice.SOURCE_GAMEPAD).getId());
		assertNull(InputDeviceFinder.findDevice(InputDevice.SOURCE_JOYSTICK));
	}


	@Test
	public void toastsWaitWhilePausedAndShowWhenTheStartResumes()
	{
		start();
		// While paused, ToastQueue holds its toast and shows it on resume; the high-priority toast
		// shows at once.
		controller.pause();
		ToastQueue.showToast("Well done!");
		mX.showToast("At once", false); // high priority
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowToast.showedToast("Well done!"));
		assertTrue(ShadowToast.showedToast("At once"));
		controller.resume();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("Well done!"));
	}

	// ---- the rules ----

	@Test
	public void countersPickThePrompt()
	{
		start();
		GameSettings.setLong("StatsRCSGP", 2);
		assertNull(dispatch(false, 6000));
		// +1 is due from 5 but needs Play services: without them the rate prompt comes
		GameSettings.setLong("StatsRCSGP", 5);
		// Without Play services the +1 prompt never shows, so at 5 the rate prompt is chosen
		// instead.
		assertEquals("Would you rate this game?", title(dispatch(true, 1000)));
		// VIP from 8, once the rate prompt has been answered
		GameSettings.setBoolean("RAHS", true);
		GameSettings.setLong("StatsRCSGP", 7);
		assertNull(dispatch(false, 6000));
		GameSettings.setLong("StatsRCSGP", 8);
		assertEquals("Become a Studio VIP?", title(dispatch(true, 1000)));
	}

	@Test
	public void promptsNeedANetwork()
	{
		installPackage("com.google.android.gms");
		start();
		// With no active network, no prompt is shown even when one is due.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GameSettings.setLong("StatsRCSGP", 5);
		assertNull(dispatch(false, 6000));
	}

	@Test
	public void rateLaterAndNoAreStored()
	{
		start();
		GameSettings.setLong("StatsRCSGP", 4);
		// Neutral on the rate prompt puts the counter back to 2 and leaves it unanswered, so it
		// returns only once the counter climbs again.
		click(dispatch(true, 1000), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, GameSettings.getLong("StatsRCSGP"));
		assertFalse(GameSettings.getBoolean("RAHS"));
		assertNull(dispatch(false, 6000));

		GameSettings.setLong("StatsRCSGP", 3);
		// Negative marks it answered without opening the store or marking ad-free.
		click(dispatch(true, 1000), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(GameSettings.getBoolean("RAHS"));
		assertNull(nextStarted());
		assertFalse(adFreeNotified());
	}

	@Test
	public void plusOneLaterResetsTheCounterAndNoKeepsItAnswered()
	{
		installPackage("com.google.android.gms");
		start();
		GameSettings.setLong("StatsRCSGP", 6);
		// The positive button is Maybe Later: it zeroes the counter and clears GPOHS, so the +1
		// prompt can come again.
		click(dispatch(true, 5000), DialogInterface.BUTTON_POSITIVE); // "Maybe Later"
		assertEquals(0, GameSettings.getLong("StatsRCSGP"));
		assertFalse(GameSettings.getBoolean("GPOHS"));

		GameSettings.setLong("StatsRCSGP", 5);
		// The negative button keeps GPOHS set, so the next dispatch at the same counter gives the
		// rate prompt instead.
		click(dispatch(true, 5000), DialogInterface.BUTTON_NEGATIVE); // "No, thanks!"
		assertTrue(GameSettings.getBoolean("GPOHS"));
		assertEquals("Would you rate this game?", title(dispatch(true, 1000)));
	}

	@Test
	public void vipButtons()
	{
		start();
		GameSettings.setBoolean("RAHS", true);
		GameSettings.setLong("StatsRCSGP", 9);
		// Neutral on the VIP prompt sets the counter to 5 and leaves JVHS unset.
		click(dispatch(true, 1000), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(5, GameSettings.getLong("StatsRCSGP"));
		assertFalse(GameSettings.getBoolean("JVHS"));

		GameSettings.setLong("StatsRCSGP", 8);
		// Joining sets JVHS and opens the forum page, after which no prompt is due.
		click(dispatch(true, 1000), DialogInterface.BUTTON_POSITIVE);
		assertTrue(GameSettings.getBoolean("JVHS"));
		assertEquals("https://groups.example/forum/studio-vip", nextStarted().getDataString());
		assertNull(dispatch(false, 6000));
	}

	@Test
	public void a8762ResultOtherThanOkChangesNothing()
	{
		start();
		Intent request = new Intent(Intent.ACTION_VIEW);
		// A request 8762 started by hand, then cancelled: only RESULT_OK sets GPOUD and marks
		// ad-free.
		activity.startActivityForResult(request, 8762);
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertFalse(GameSettings.getBoolean("GPOUD"));
		assertFalse(adFreeNotified());
	}
}
