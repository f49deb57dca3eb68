/*
 * Loads a portrait and a landscape image layer for one ad, then shows whichever matches the
 * current orientation. `loadAd` runs the base load first and loads both layers only if it
 * succeeds. The holder view reacts to each size change by choosing a layer, sizing it with the ad
 * scale and centering it plus a per-orientation offset. Taps on the image are routed back to the
 * outer ad's click handling. `destroy` recycles both layers and drops their references.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DualOrientationAd extends BaseAdLayout {
	
	public DualOrientationAd(AdHost2 host) {
		super(host);
	}

	private AdLayer portraitLayer = new AdLayer(this);
	private AdLayer landscapeLayer = new AdLayer(this);
	
	@Override
	public boolean loadAd(AdModel.AdRequestParams params) {
		boolean success = false;
		// Returns false only when the base load fails. The missing flags are cleared only for
		// assets that are present, yet both layers are loaded either way.
		if (super.loadAd(params)) {
			if (assets.contains("ad-portrait")) {
				portraitMissing = false;
			}
			if (assets.contains("ad-landscape")) {
				landscapeMissing = false;
			}
			landscapeLayer.load("ad-landscape");
			portraitLayer.load("ad-portrait");
			success = true;
		}
		return success;
	}
	
	public class ImageAdView extends BaseAdLayout.BaseAdLayoutHolder {
		
		protected ClickableImage clickLayer;
		protected ImageView imageView;

		protected ImageAdView(Context context) {
			super(context);
			// The tap layer is added after the image view, so it is drawn above it and receives
			// touches.
			clickLayer = new ClickableImage(context) {
				@Override
				protected final void onTap(MotionEvent event) {
					ImageAdView.this.onClick(event.getX(), event.getY());
				}
			};
			addClickTarget(clickLayer);
			imageView = new ImageView(context);
			imageView.setBackgroundColor(0xFF000000);
			addView(imageView);
			addView(clickLayer);
		}
		
		@Override
		public void release() {
			super.release();
			clickLayer = null;
			imageView = null;
		}
		
		/**
		 * The tap coordinates are not used; the click is reported with null arguments.
		 */
		protected void onClick(float x, float y) {
			DualOrientationAd.this.handleClick(null, null);
		}
		
		@Override
		protected void onSizeChanged(int width, int height) {
			super.onSizeChanged(width, height);
			boolean portrait = DualOrientationAd.this.getOrientation().isPortrait();
			// pick the layer matching the current orientation
			AdLayer bitmap = portrait ? DualOrientationAd.this.portraitLayer : DualOrientationAd.this.landscapeLayer; 
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			DualOrientationAd.applySize(params, bitmap, DualOrientationAd.this.scale);
			Point p = DualOrientationAd.this.getOffset(portrait ? "ad-portrait" : "ad-landscape");
			// update layout params
			params.leftMargin = Math.round((width - params.width) / 2.0f + p.x / bitmap.density * DualOrientationAd.this.scale);
			params.topMargin = Math.round((height - params.height) / 2.0f + p.y / bitmap.density * DualOrientationAd.this.scale);
			imageView.setLayoutParams(params);
			clickLayer.setLayoutParams(params);
			clickLayer.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
			clickLayer.setImage(bitmap);

		}
		
	}


	@Override
	protected AdViewBase.AdViewHolder createHolder(Context context) {
		return new ImageAdView(context);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Both layers are released before their fields are nulled.
		landscapeLayer.recycle();
		portraitLayer.recycle();
		landscapeLayer = null;
		portraitLayer = null;
	}
}
