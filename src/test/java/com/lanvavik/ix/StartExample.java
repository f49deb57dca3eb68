/*
 * A runnable example with no assertions: it starts iXActivity under Robolectric, drains its
 * start-up work, and prints the latest dialog's title or that no dialog shows.
 */
package com.lanvavik.ix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Starts the program as its host would: launches iXActivity under Robolectric, lets its start-up
// run, and prints what it shows. Run it with: mvn -q test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start()
	{
		// setup() runs create, start and resume. Idling the main looper then runs the work the
		// start posted; without it, a dialog posted there would not exist yet.
		iXActivity activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(activity.getPackageName() + ": iXActivity is running");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(dialog == null ? "no dialog is showing" : "dialog: " + shadowOf(dialog).getTitle());
	}
}
