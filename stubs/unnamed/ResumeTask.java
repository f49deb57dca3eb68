// Stand-in for the AdColony 2.x SDK's resume task (run on its own thread after a resume): the
// video views pick up again in the resumed activity.
package unnamed;

import android.app.Activity;

public class ResumeTask implements Runnable
{
	private final Activity	activity;

	public ResumeTask(Activity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		AdColonyController.setActivity(activity);
		for (AdVideoView view : new java.util.ArrayList<AdVideoView>(AdColonyController.videoViews))
			view.paused = false;
	}
}
