/*
 * Builds and shows a non-cancelable horizontal progress dialog from values captured at
 * construction. Because run() creates the dialog, it has to run on the UI thread, for example when
 * passed to runOnUiThread. Each button is added only when both its action and its label are
 * non-null. Any exception while building or showing is swallowed, and then no dialog appears.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.lanvavik.whaletrailfrenzy.R;

public final class ProgressDialogTask implements Runnable
{
	/**
	 * Values are only stored here, and nothing is built until run().
	 */
	public ProgressDialogTask(	Activity activity,
								String title,
								String message,
								int maxProgress,
								int curProgress,
								Runnable positiveAction,
								String positiveLabel,
								Runnable negativeAction,
								String negativeLabel,
								Runnable neutralAction,
								String neutralLabel,
								int secondaryProgress)
	{
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.maxValue = maxProgress;
		this.progressValue = curProgress;
		this.positiveAction = positiveAction;
		this.positiveLabel = positiveLabel;
		this.negativeAction = negativeAction;
		this.negativeLabel = negativeLabel;
		this.neutralAction = neutralAction;
		this.neutralLabel = neutralLabel;
		this.secondaryProgress = secondaryProgress;
	}
	
	@Override
	public final void run()
	{
		try {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setTitle(title);
		pd.setMessage(message);
		pd.setIcon(R.drawable.icon);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMax(maxValue);
		// Raises the maximum to the current value when that value is larger, so max 100 with
		// progress 120 shows a full bar at 120 of 120.
		if(progressValue > maxValue)
		{
			pd.setMax(progressValue);
		}
		if(positiveAction != null && positiveLabel != null)
		{
			// Run the action and dismiss the dialog
			OnClickListener positiveClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int arg1)
				{
					// The click arrives on the UI thread, where runOnUiThread runs the action at
					// once, so the action finishes before the dialog is dismissed.
					activity.runOnUiThread(positiveAction);
					dialog.dismiss();
				}
			};	
			pd.setButton(ProgressDialog.BUTTON_POSITIVE, positiveLabel, positiveClickListener);
		}
		if(negativeAction != null && negativeLabel != null)
		{
			// Run the action and dismiss the dialog
			OnClickListener negativeClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int arg1)
				{
					activity.runOnUiThread(negativeAction);
					dialog.dismiss();
				}
			};	
			pd.setButton(ProgressDialog.BUTTON_NEGATIVE, negativeLabel, negativeClickListener);
		}
		if(neutralAction != null && neutralLabel != null)
		{
			// Run the action and dismiss the dialog
			OnClickListener neutralClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int arg1)
				{
					activity.runOnUiThread(neutralAction);
					dialog.dismiss();
				}
			};	
			pd.setButton(ProgressDialog.BUTTON_NEUTRAL, neutralLabel, neutralClickListener);
		}
		pd.setProgress(progressValue);
		// A value of zero or below leaves the secondary bar unset.
		if(secondaryProgress > 0)
		{
			pd.setSecondaryProgress(secondaryProgress);
		}
		pd.show();
		// Sets the value again after show, once the dialog's views exist.
		pd.setProgress(progressValue);
		}
		catch(Exception e) {}
	}
	
	/**
	 * All fields are final and set only by the constructor, so every run of one task shows the
	 * same dialog, and running it again shows another copy.
	 */
	final Activity activity;
	final String title;
	final String message;
	final int maxValue;
	final int progressValue;
	final Runnable positiveAction;
	final String positiveLabel;
	final Runnable negativeAction;
	final String negativeLabel;
	final Runnable neutralAction;
	final String neutralLabel;
	final int secondaryProgress;
}
