/*
 * Replaces Toast.makeText under Robolectric: it builds the toast through ShadowToast's own
 * makeText, then gives it a TextView with the id android.R.id.message as its view, so lookups of
 * that id in the toast's view succeed.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

// A text toast with its message view, as apps targeting SDK 25 get it (Robolectric's has none,
// and ToastQueue centres that view)
@Implements(Toast.class)
public class TextToast extends ShadowToast
{
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration)
	{
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		toast.setView(message);
		return toast;
	}
}
