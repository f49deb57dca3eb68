// Stand-in for the BrightRoll Android SDK's ad screen: shows the ad HTML handed in the extras
// "html" and "baseUrl" in a WebView, tells the host of the active request onAdShown when it opens,
// onAdClicked when the ad opens a link, and onAdClosed when the screen closes.
package com.brightroll.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.AdRequest;

public class AdActivity extends Activity
{
	private AdRequest request = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		request = AdRequest.activeRequest;

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (request != null && request.host != null)
					request.host.onAdClicked();
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (Exception e)
				{
				}
				return true;
			}
		});
		webView.loadDataWithBaseURL(getIntent().getStringExtra("baseUrl"), getIntent().getStringExtra("html"), "text/html", "utf-8", null);
		setContentView(webView);

		if (request != null && request.host != null)
			request.host.onAdShown();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (isFinishing() && request != null && request.host != null)
		{
			if (AdRequest.activeRequest == request)
				AdRequest.activeRequest = null;
			request.host.onAdClosed();
		}
	}
}
