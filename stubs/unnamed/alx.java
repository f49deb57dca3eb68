// Stand-in for Google Play services' +1 button view, PlusOneButton (obfuscated name alx): a plain
// "+1" button. a(url, listener) sets the page to +1; a tap hands the listener the intent that
// would +1 that page (here: view the page), which the caller starts for a result.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

public class alx extends Button
{
	// OnPlusOneClickListener
	public interface b
	{
		void a(Intent intent);
	}

	private String url = null;
	private b listener = null;

	public alx(Context context)
	{
		super(context);
		// Plain text button, unlike PlusOneButton, which is a FrameLayout that draws the Google +1
		// graphic.
		setText("+1");
		setOnClickListener(new OnClickListener()
		{
			public void onClick(android.view.View view)
			{
				if (listener != null)
					listener.a(url != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(url)) : null);
			}
		});
	}

	// setSize(standard)
	public void a()
	{
	}

	// setAnnotation(none)
	public void b()
	{
	}

	// initialize(url, listener)
	public void a(String url, b listener)
	{
		this.url = url;
		this.listener = listener;
	}
}
