/*
 * Shows non-cancelable alert dialogs from any thread. Each method posts the building work to the
 * activity's UI thread, always adds a positive button and adds further buttons only when their
 * labels are non-null, then shows the dialog with the fullscreen window flag set. A button click
 * first dismisses the dialog and then runs that button's action, if one was passed, through
 * runOnUiThread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.WindowManager;

import com.lanvavik.whaletrailfrenzy.R;

public final class DialogHelper
{
	/**
	 * Always shows the app icon. A null negativeLabel leaves out the negative button, and a null
	 * action makes its button only close the dialog.
	 */
	public final static void showTwoButtonDialog(final Activity activity, final String title, final String message, final String positiveLabel, final String negativeLabel, final Runnable positiveAction, final Runnable negativeAction)
	{
		activity.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Back presses and outside taps cannot close the dialog, so it stays up until one
				// of its buttons is pressed.
				builder.setCancelable(false);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setIcon(R.drawable.icon);
				builder.setPositiveButton(positiveLabel, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						if(positiveAction != null)
							activity.runOnUiThread(positiveAction);
					}
				});
				if(negativeLabel != null)
				{
					builder.setNegativeButton(negativeLabel, new OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							if(negativeAction != null)
								activity.runOnUiThread(negativeAction);
						}
					});
				}
				AlertDialog dialog = builder.create();
				
				// The dialog has its own window, so the fullscreen flag is set on that window
				// before show to keep the status bar hidden while the dialog is up.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
			}
		});
	}
	
	/**
	 * Works like showTwoButtonDialog, except that the icon appears only when showIcon is true and
	 * a neutral button is added when neutralLabel is non-null.
	 */
	public final static void showThreeButtonDialog(final Activity activity, final String title, final String message, final String positiveLabel, final String neutralLabel, final String negativeLabel, final Runnable positiveAction, final Runnable neutralAction, final Runnable negativeAction, final boolean showIcon)
	{
		activity.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setTitle(title);
				builder.setMessage(message);
				if(showIcon)
					builder.setIcon(R.drawable.icon);
				builder.setPositiveButton(positiveLabel, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						if(positiveAction != null)
							activity.runOnUiThread(positiveAction);
					}
				});
				if(neutralLabel != null)
				{
					builder.setNeutralButton(neutralLabel, new OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							if(neutralAction != null)
								activity.runOnUiThread(neutralAction);
						}
					});
				}
				if(negativeLabel != null)
				{
					builder.setNegativeButton(negativeLabel, new OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							if(negativeAction != null)
								activity.runOnUiThread(negativeAction);
						}
					});
				}
				AlertDialog dialog = builder.create();

				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
			}
		});
	}
}
