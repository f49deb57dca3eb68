package unnamed;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.translation.tX;

import java.util.ArrayList;
import java.util.List;

public final class ToastQueue
{
	//
	// Pending Toasts
	// 
	private static List<String>			pendingToasts	= new ArrayList<String>();

	//
	// Flush Pending Toasts
	// 
	public static void flushPendingToasts()
	{
		List<String> toasts = pendingToasts;
		// A new list is swapped in before showing, so toasts queued during the flush wait for the
		// next flush instead of changing the list being iterated.
		pendingToasts = new ArrayList<String>();

		// Create Toasts
		for (String toastText : toasts)
			showToastNow( toastText, Toast.LENGTH_LONG );
	}

	//
	// Show Toast
	// 
	public static void showToast(String text)
	{
		showOrQueueToast( text, Toast.LENGTH_LONG, false );
	}
	
	//
	// Show a Toast
	// 
	private static void showToastNow(final String text, final int duration)
	{
		try
		{
			if (iXActivity.m_Activity != null)
			{
				// Show a Toast
				iXActivity.m_Activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Any failure here is swallowed and nothing is shown. A text toast with no
						// view is shown as it is.
						try
						{
							Toast toast = Toast.makeText(iXActivity.m_Activity, tX.T(text), duration);
							TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);					
							if (textView != null) textView.setGravity(Gravity.CENTER);
							toast.show();
						}

						// Catch any Exceptions
						catch (Exception e)
						{
						}
					}
				});
			}
		}

		// Catch any Exceptions
		catch (Exception e)
		{
		}
	}

	//
	// Show a Toast, or Queue it
	// 
	public static void showOrQueueToast(final String text, final int duration, boolean highPriority)
	{
		try
		{
			// Without an activity the toast is dropped, not queued.
			if (iXActivity.m_Activity != null)
			{
				// Show a Toast
				int uiHint = iXActivity.getUIHint();
				// Hints 1 and 4, or high priority, show at once. Otherwise the text waits for
				// flushPendingToasts and is then shown long, whatever duration was given.
				if (uiHint == 1 || uiHint == 4 || highPriority)
				{
					showToastNow(text, duration);
				}

				// Queue Toasts
				else
				{
					pendingToasts.add(text);
				}
			}
		}

		// Catch any Exceptions
		catch (Exception e)
		{
		}
	}

} // ToastQueue
