/*
 * Builds a 72 dp tall horizontal install banner. It has an icon on the left, a title and
 * description column filling the middle, and a tappable install image on the right. Images are
 * attached only if the ad item reports them loaded when the view is built. A tap on the install
 * image notifies the ad item's listener, then logs an analytics event with the ad id, placement
 * and rounded tap coordinates. The text views are styled here but are given no text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final public class InstallBannerView extends BaseItemView {

	public InstallBannerView(Context context, AdItem2 ad) {
		super(context, ad);
	}

	private LinearLayout rootLayout;
	private LinearLayout textLayout;
	private AdImage adImage;
	private ClickableImage clickArea;
	TextView titleView;
	TextView descriptionView;
	
	@Override
	protected final View createView() {
		Context context = getContext();
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Six dp converted to pixels; at density 2 this is 12 px. The title's bottom padding is
		// then 6 px.
		int padding = Math.round(6 * metrics.density); 
		
		// init view
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setGravity(Gravity.CENTER);

		textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		// icon image
		adImage = new AdImage(context);
		adImage.setPadding(padding, padding, padding, padding);
		// The icon is checked once here, so an icon that finishes loading later is not shown by
		// this method.
		if (adItem.iconImage.isLoaded()) {
			adImage.setImage(adItem.iconImage);
		}
		
		// click area
		clickArea = new ClickableImage(context) {
			@Override
			protected final void onTap(MotionEvent event) {
				// The listener is called before the event is logged.
				InstallBannerView.this.adItem.getListener().onInstallClick();
				Analytics2.logEvent("install-click", InstallBannerView.this.adItem.adId, InstallBannerView.this.adItem.placement, Math.round(event.getX()), Math.round(event.getY()));
			}
		};
		clickArea.setPadding(padding, padding, padding, padding);
		if (adItem.installImage.isLoaded()) {
			clickArea.setImage(adItem.installImage);
		}
		
		// title
		titleView = new TextView(getContext());
		titleView.setTextColor(-15264491);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setGravity(Gravity.LEFT);
		titleView.setPadding(padding, padding, padding, padding/2);
		// description
		descriptionView = new TextView(getContext());
		descriptionView.setTextColor(-15264491);
		descriptionView.setTypeface(null, Typeface.BOLD);
		descriptionView.setGravity(Gravity.LEFT);
		descriptionView.setPadding(padding, 0, padding, padding);
		
		// Sizes are in sp, so they follow the user's font scale setting.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		
		textLayout.addView(titleView);
		textLayout.addView(descriptionView);
		
		rootLayout.addView(adImage);
		// Zero width with weight 1 and WRAP_CONTENT height lets the text column take the space
		// left between the icon and the install image.
		rootLayout.addView(textLayout, new LinearLayout.LayoutParams(0, -2, 1));
		rootLayout.addView(clickArea);
		
		return rootLayout;
	}
	
	@Override
	protected final int getHeightDp() {
		return 72;
	}

}
