/*
 * Decides what to do with a non-empty cloud data slot found during the first cloud load. The first
 * slot to arrive asks the player once whether to use or discard cloud data. Use runs applyTask, a
 * LoadedDataApplier, and Discard runs cancelTask, a LoadingFlagSetter. Slots that arrive
 * afterwards are applied straight away unless Discard has set cloudLoadActive.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.lanvavik.ix.iXActivity;

public final class ConflictPromptTask implements Runnable
{
	public final Runnable applyTask;
	public final Runnable cancelTask;
	public final int slotId;
	public final byte[] cloudData;

	public ConflictPromptTask(LoadedDataApplier applier, LoadingFlagSetter flagSetter, int slotId, byte[] cloudData)
	{
		this.applyTask = applier;
		this.cancelTask = flagSetter;
		this.slotId = slotId;
		this.cloudData = cloudData;
	}

	@Override
	public void run()
	{

		// The flag is static and shared by every slot's task, so only the first task to get here
		// prompts.
		if (!PlayGamesManager.conflictDialogShown)
		{
			PlayGamesManager.conflictDialogShown = true;
			int orientation = iXActivity.orientation;

			Runnable onUse = applyTask;
			Runnable onDiscard = cancelTask;

			orientation = iXActivity.orientation;
			// Orientation 0 uses a separate activity, which reports back with request code 3498.
			// If another dialog is already showing, no prompt appears and the data is applied, as
			// for slots that arrive before the player answers.
			if (orientation == 0)
			{
				if (!iXActivity.dialogShowing)
				{
					iXActivity.dialogShowing = true;
					// Both answers are delivered later through these static actions when the
					// prompt activity returns, which is why dialogShowing must be checked first.
					iXActivity.dialogYesAction = onUse;
					iXActivity.dialogNoAction = onDiscard;
					Bundle bundle = new Bundle();
					bundle.putString("command", "yesnodialog");
					bundle.putString("title", "Cloud Save Data Found");
					bundle.putString("message",
							"Cloud data either from a previous use of this app or of a related app has been found. " +
									"Would you like to use it or discard it?");
					bundle.putString("positivebutton", "Use");
					bundle.putString("negativebutton", "Discard");
					if (iXActivity.orientation != 0)
						bundle.putString("orient", "landscape");
					else
						bundle.putString("orient", "portrait");
					Intent intent = new Intent();
					intent.setClassName(iXActivity.m_Activity.getPackageName(),
							iXActivity.m_Activity.getPackageName() + ".iXOrientableActivity");
					intent.putExtras(bundle);
					iXActivity.m_Activity.startActivityForResult(intent, 3498);
				}
				else
					onUse.run();
			}
			else
			{
				// Other orientations show the prompt through ConflictDialogTask on the UI thread,
				// with the same two actions.
				iXActivity activity = iXActivity.m_Activity;
				activity.runOnUiThread(new ConflictDialogTask(activity, onUse, onDiscard));
			}
		}
		else if (!PlayGamesManager.cloudLoadActive)
		{
			PlayGamesManager.onCloudDataLoaded(slotId, cloudData);
		}
	}
}
