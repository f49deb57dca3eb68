// Stand-in for the AdColony 2.x SDK's video view: one per ad being shown, listed in
// AdColonyController.videoViews until the ad ends. The stand-in plays no media, so player stays
// null.
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

public class AdVideoView
{
	public final AdColonyAd	ad;
	public MediaPlayer		player		= null;
	public View				overlay		= null;
	public boolean			paused		= false;
	public boolean			finished	= false;
	public boolean			stopped		= false;

	public AdVideoView(AdColonyAd ad)
	{
		this.ad = ad;
	}
}
