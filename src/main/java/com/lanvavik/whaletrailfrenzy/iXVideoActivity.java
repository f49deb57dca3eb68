/*
 * Builds its whole screen in code from the intent extras. The named video asset is copied to the
 * cache and played in a VideoView that takes the free height, with the title and two buttons
 * beneath it. Both buttons finish the activity; the store button first tries to open the store
 * page for the given package.
 */
package com.lanvavik.whaletrailfrenzy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

//
// Cross-promotion video screen started by mXCrossUpsell. Extras: pn (the promoted game's
// package), apptitle, filename (its video in assets, <filename>.mp4) and isfree. Plays the video
// when the asset is there, shows the title, a button to the game's store page and a close button.
//
public class iXVideoActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// A missing extras bundle is replaced by an empty one, so the reads below get their
		// defaults: null for pn and filename, "" for the title and false for isfree.
		if (extras == null)
			extras = new Bundle();
		final String packageName = extras.getString("pn");
		final String title = extras.getString("apptitle", "");
		final String fileName = extras.getString("filename");
		final boolean isFree = extras.getBoolean("isfree", false);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		File video = copyVideo(fileName);
		if (video != null)
		{
			VideoView videoView = new VideoView(this);
			videoView.setVideoPath(video.getPath());
			// A height of 0 with weight 1 lets the video take whatever height the title and
			// buttons leave.
			layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			videoView.start();
		}

		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(24);
		layout.addView(titleView);

		Button storeButton = new Button(this);
		// With title "Orca" this reads "Download Orca for free" when isfree is set, and "Get Orca
		// on Google Play" otherwise.
		storeButton.setText(isFree ? "Download " + title + " for free" : "Get " + title + " on Google Play");
		storeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				}
				catch (Exception e)
				{
				}
				// Finishes even when the store could not be opened.
				finish();
			}
		});
		layout.addView(storeButton);

		Button closeButton = new Button(this);
		closeButton.setText("Close");
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		layout.addView(closeButton);

		setContentView(layout);
	}

	// VideoView plays files, not assets: copy the asset to the cache. Null when there is none.
	private File copyVideo(String fileName)
	{
		if (fileName == null)
			return null;
		try
		{
			InputStream in = getAssets().open(fileName + ".mp4");
			// The copy is written again on every launch, replacing any earlier file of the same
			// name.
			File file = new File(getCacheDir(), fileName + ".mp4");
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the asset, which ends the loop.
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			out.close();
			in.close();
			return file;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
