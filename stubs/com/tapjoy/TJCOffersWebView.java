// Stand-in for Tapjoy's offer wall screen, TJCOffersWebView (the Tapjoy SDK): a plain screen
// with a title and a Close button that TapjoyConnect.showOffers opens. It reports its opening
// and its closing (Close or Back) to the TapjoyViewNotifier.
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TJCOffersWebView extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The Tapjoy SDK's screen loads the offer wall into a web view; this one loads nothing.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView title = new TextView(this);
		title.setText("Offers");
		title.setTextSize(24);
		title.setGravity(Gravity.CENTER);
		layout.addView(title);

		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		layout.addView(close);

		setContentView(layout);
		TapjoyConnect.offersOpened();
	}

	@Override
	public void finish()
	{
		super.finish();
		TapjoyConnect.offersClosed();
	}
}
