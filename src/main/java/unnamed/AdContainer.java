package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdController;
import com.amazon.device.ads.AdController$5;
import com.amazon.device.ads.AdController$6;
import com.amazon.device.ads.JavascriptInteractor;

import java.util.HashSet;
import java.util.Set;

/**
 * The essential view that contains an ad.
 */
@SuppressLint("ViewConstructor")
public class AdContainer extends FrameLayout {
	/**
	 * Hosts one ad. It owns the WebViewHolder, the shared AdWebViewClient, the JavaScript
	 * interface registry and the native close button views.
	 */
	private static final String TAG = AdContainer.class.getSimpleName();

	/**
	 * WebViewHolder managing the WebView that holds the ad.
	 */
	public WebViewHolder webViewHolder;
	/**
	 * Image button that closes the ad.
	 */
	private ImageView closeButton;
	/**
	 * Inner container for layout of the close button.
	 */
	RelativeLayout closeButtonLayout;
	/**
	 * Top-level container for layout of the close button.
	 */
	RelativeLayout closeButtonContainer;
	/**
	 * Close button sizes in dp. updateCloseButton converts them to pixels for the current display
	 * density.
	 */
	private final int closeButtonWidth = 60;
	private final int closeButtonHeight = 80;
	/**
	 * Most recent content source.
	 */
	String baseUrl;
	String html;
	boolean isSecure;
	StringCallback clientOverride;
	/**
	 * Client that processes urls loaded by the WebView.
	 */
	private AdWebViewClient webViewClient;

	private final JsInterfaceRegistry jsInterfaces = new JsInterfaceRegistry();
	/**
	 * The AdController currently controlling the ad container
	 */
	final AdController controller;
	/**
	 * Public flag. This file only sets its initial value.
	 */
	public boolean closed = false;

	/**
	 * Initializes a new AdContainer object.
	 * 
	 * @param context
	 *            Context of the current application.
	 * @param controller
	 *            AdController currently controlling the ad container
	 */
	public AdContainer(final Context context, final AdController controller) {
		super(context);
		this.controller = controller;

		setContentDescription("adContainerObject");
	}

	/**
	 * Created lazily and then reused, so the holder and the page listener share one client bound
	 * to the same jsInterfaces registry.
	 */
	private AdWebViewClient getWebViewClient() {
		if (webViewClient == null) {
			webViewClient = new AdWebViewClient(getContext(), jsInterfaces, controller.c());
		}
		return webViewClient;
	}

	/**
	 * Getter for the WebViewHolder that can be used to retrieve the WebView in this AdContainer.
	 * 
	 * Creates and stores a new WebViewHolder if one is not yet associated with this AdContainer.
	 * 
	 * @return The WebViewHolder that this AdContainer uses as its WebView.
	 */
	public final WebViewHolder getWebViewHolder() {
		// The holder is assigned before the nested getWebViewHolder call, so that call returns it
		// instead of creating another.
		if (webViewHolder == null) {
			webViewHolder = new WebViewHolder(this);
			getWebViewClient().pageLoadListener = new PageRenderListener();
			WebViewHolder holder = getWebViewHolder();
			holder.webViewClient = getWebViewClient();
			// The client is set here only on a WebView that already exists.
			if (holder.isWebViewCreated()) {
				holder.getWebView().setWebViewClient(holder.webViewClient);
			}
		}
		return webViewHolder;
	}

	/**
	 * The scale is stored on the holder even when no WebView exists yet. It is applied now only to
	 * an existing WebView.
	 */
	public final void setScale(final int scale) {
		WebViewHolder holder = this.getWebViewHolder();
		holder.scale = scale;
		if (holder.isWebViewCreated()) {
			WebViewHolder.applyScale(holder.getWebView(), holder.scale);
		}
	}

	public final void setWebViewKeyListener(final OnKeyListener listener) {
		getWebViewHolder().setKeyListener(listener);
	}

	public final void addJsInterface(final JavascriptAdapter jsAdapter) {
		jsInterfaces.add(jsAdapter);
	}

	/**
	 * Loads HTML into the WebView managed by this AdContainer, wrapping it with any missing
	 * document tags and adding viewport, style and script tags to its head.
	 * 
	 * @param baseUrl
	 *            The base URL for scripts and images inserted into the ad. Can be null.
	 * @param html
	 *            The HTML for the ad.
	 * @param isSecure
	 *            True if the secure WebView of the holder is used, false otherwise
	 * @param clientOverride
	 *            A StringCallback for the WebView client used when isSecure is set
	 */
	final void loadHtml(final String baseUrl,
			String html,
			final boolean isSecure,
			final StringCallback clientOverride) {
		// Keeps the arguments of the most recent load.
		this.baseUrl = baseUrl;
		this.html = html;
		this.isSecure = isSecure;
		this.clientOverride = clientOverride;

		// Add the JavaScript interfaces whose patterns match the HTML source.
		JsInterfaceMatcher jsIM = JsInterfaceMatcher.getInstance();
		// A set, so a provider matched by several patterns is created and added only once.
		Set<JsInterfaceProvider> injectedNativeMethods = new HashSet<JsInterfaceProvider>();
		for (final String regexStr : jsIM.interfacesByPattern.keySet()) {
			if (jsIM.getPattern(regexStr).matcher(html).find()) {
				for (JsInterfaceProvider method : jsIM.interfacesByPattern.get(regexStr)) {
					injectedNativeMethods.add(method);
				}
			}
		}

		for (JsInterfaceProvider method : injectedNativeMethods) {
			this.addJsInterface(method.create(controller.c()));
		}

		WebViewHolder holder = this.getWebViewHolder();
		holder.prepareForLoad();

		controller.g.clear();

		AdsLogger.logErrorFormatted(
				TAG,
				"Scaling Params: scalingDensity: %f, windowWidth: %d, windowHeight: %d, adWidth: %d, adHeight: %d, scale: %f",
				DisplayUtils.getScalingDensity(),
				controller.i,
				controller.h,
				(int) (controller.a_3.g * DisplayUtils.getScalingDensity()),
				(int) (controller.a_3.f * DisplayUtils.getScalingDensity()),
				controller.l);

		String javascriptToInject = "";
		// Every registered adapter is exposed, including ones added by earlier loads. In this file
		// only reload() empties the registry.
		for (JavascriptAdapter jsAdapter : jsInterfaces) {
			if (jsAdapter.getListener() != null) {
				controller.a(jsAdapter.getListener());
			}
			if (jsAdapter.getJavascript() != null) {
				javascriptToInject = javascriptToInject + jsAdapter.getJavascript();
			}
			JavascriptInteractor.Executor executor = jsAdapter.getExecutor();
			String interfaceName = jsAdapter.getName();
			AdsLogger.logErrorFormatted(WebViewHolder.TAG, "Add JavaScript Interface %s", interfaceName);
			holder.javascriptInterfaceNames.add(interfaceName);
			// All interfaces go to one WebView, the secure one or the regular one, chosen by
			// isSecure.
			if (isSecure) {
				holder.getSecureWebView().addJavascriptInterface(executor, interfaceName);
			} else {
				holder.getWebView().addJavascriptInterface(executor, interfaceName);
			}
		}

		String preHTML = "";
		String postHTML = "";

		// Add <!DOCTYPE html> if html does not have it
		if (!RegexUtils.containsMatch("\\A\\s*<![Dd][Oo][Cc][Tt][Yy][Pp][Ee]\\s+[Hh][Tt][Mm][Ll][\\s>]", html)) {
			preHTML = preHTML + "<!DOCTYPE html>";
		}

		// Wrap in <html> if html does not have it
		if (!RegexUtils.containsMatch("<[Hh][Tt][Mm][Ll][\\s>]", html)) {
			preHTML = preHTML + "<html>";
			// Closing tags are prepended so they nest in reverse order of the opening tags.
			postHTML = "</html>" + postHTML;
		}

		// This guarantees a head tag, so headMarker below always has an insertion point.
		if (!RegexUtils.containsMatch("<[Hh][Ee][Aa][Dd][\\s>]", html)) {
			preHTML = preHTML + "<head></head>";
		}

		// Wrap in <body> if html does not have it
		if (!RegexUtils.containsMatch("<[Bb][Oo][Dd][Yy][\\s>]", html)) {
			preHTML = preHTML + "<body>";
			postHTML = "</body>" + postHTML;
		}

		// Example: "<div>ad</div>" with no tags becomes "<!DOCTYPE
		// html><html><head></head><body><div>ad</div></body></html>".
		html = preHTML + html + postHTML;
		// Matches "<head>" or "<head ...>", but not "<header>".
		String headMarker = RegexUtils.getFirstMatch("<[Hh][Ee][Aa][Dd](\\s*>|\\s[^>]*>)", html);

		boolean hasViewPortTag = RegexUtils.containsMatch("<[Mm][Ee][Tt][Aa](\\s[^>]*\\s|\\s)[Nn][Aa][Mm][Ee]\\s*=\\s*[\"'][Vv][Ii][Ee][Ww][Pp][Oo][Rr][Tt][\"']",
				html);

		String viewPortTag = "";

		// A viewport tag supplied by the ad is kept. In that case only the style block and the
		// script block are injected.
		if (!hasViewPortTag) {

			// Minimum and maximum scale both equal controller.l, so the page cannot be zoomed away
			// from that scale.
			if (controller.l >= 0) {
				// Dynamically set the scaling values
				viewPortTag = viewPortTag + "<meta name=\"viewport\" content=\"width="
						+ controller.i + ", "
						+ "height=" + controller.h + ", "
						+ "initial-scale=" + DisplayUtils.formatScale(controller.l) + ", "
						+ "minimum-scale=" + controller.l + ", "
						+ "maximum-scale=" + controller.l + "\"/>";
			} else {
				// Set default viewport meta tag
				viewPortTag = viewPortTag
						+ "<meta name=\"viewport\" content=\"width=device-width, "
						+ "height=device-height, "
						+ "user-scalable=no, "
						+ "initial-scale=1.0\"/>";
			}
		}

		// Clear out default styling that causes extra white space on the side and bottom
		viewPortTag = viewPortTag + "<style>html,body{margin:0;"
				+ "padding:0;"
				+ "height:100%;"
				+ "border:none;}</style>";

		// Add in javascript after the viewport meta tag
		if (javascriptToInject.length() > 0) {
			viewPortTag = viewPortTag + "<script type='text/javascript'>"
					+ javascriptToInject
					+ "</script>";
		}

		// The injected block goes right after the head tag, before the ad's own head content.
		// String.replace substitutes every occurrence, so each copy of that exact tag receives the
		// block.
		html = html.replace(headMarker, headMarker + viewPortTag);

		// A clientOverride is applied only on the secure path.
		if (baseUrl != null) {
			if (isSecure) {
				if (clientOverride != null) {
					holder.getSecureWebView().setWebViewClient(holder.new OverridingWebViewClient(
							clientOverride));
				}
				holder.getSecureWebView().loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
			} else {
				holder.getWebView().loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
			}
		} else {
			if (isSecure) {
				if (clientOverride != null) {
					holder.getSecureWebView().setWebViewClient(holder.new OverridingWebViewClient(
							clientOverride));
				}
				holder.getSecureWebView().loadData(html, "text/html", "UTF-8");
			} else {
				holder.getWebView().loadData(html, "text/html", "UTF-8");
			}
		}
	}

	/**
	 * Given a url, loads the url contents into the WebView managed by this AdContainer.
	 * 
	 * If the url has scheme "http" or "https", it is fetched in the background and its content
	 * is loaded as HTML. Otherwise, it is passed to the AdWebViewClient.
	 * 
	 * @param url
	 *            The URL to be loaded into this AdContainer's WebView.
	 * @param isChildBrowserEnabled
	 *            Passed on to loadHtml as isSecure.
	 * @param clientOverride
	 *            A StringCallback passed on to loadHtml
	 */
	final void loadUrl(final String url, final boolean isChildBrowserEnabled,
			final StringCallback clientOverride) {
		// Only http and https are fetched here. Any other scheme is handed to the client's URL
		// handling with a null WebView.
		String scheme = UrlUtils.getScheme(url);

		if (scheme.equals("http") || scheme.equals("https")) {

			// The fetch runs off the main thread. On failure or an empty body it only logs;
			// nothing is loaded and no listener is told.
			Runnable fetchAd = new Runnable() {

				@Override
				public void run() {
					WebRequest webRequest = WebRequest.create();
					webRequest.setLogTag(TAG);
					webRequest.enableLogging();
					webRequest.setUrl(url);
					webRequest.putHeader("User-Agent", SdkRegistry.getInstance().getDeviceInfo().userAgentManager.userAgent);
					WebRequest.WebResponse response = null;
					try {
						response = webRequest.makeCall();
					} catch (WebRequest.WebRequestException e) {
						AdsLogger.logDebug(TAG,
								"Could not load URL (%s) into AdContainer: %s", url, e.getMessage());
					}

					if (response != null) {
						final String responseString = response.getResponseReader().readAsString();
						if (responseString != null) {
							Runnable loadHtmlContent = new Runnable() {
								@Override
								public void run() {
									// The fetched URL becomes the base URL, so relative references
									// in the response resolve against it.
									loadHtml(url, responseString, isChildBrowserEnabled, clientOverride);
								}
							};
							// Posted back to the main thread, because WebView methods must be
							// called there.
							ThreadUtils.runOnMainThread(loadHtmlContent);
						} else {
							AdsLogger.logDebug(TAG,
									"Could not load URL (%s) into AdContainer.", url);
						}
					}
				}
			};
			ThreadUtils.runOnBackgroundThread(fetchAd);
		} else {
			getWebViewClient().shouldOverrideUrlLoading(null, url);
		}
	}

	public final void updateCloseButton(final boolean useCustomClose, final AdPlacement customPosition) {
		// Work is done only when the close views are missing or are detached from this container
		// or from each other.
		if (closeButtonLayout == null
				|| closeButton == null
				|| !this.equals(closeButtonLayout.getParent())
				|| !closeButtonLayout.equals(closeButton.getParent())) {
			final DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			// Rounded to the nearest pixel. At density 1.5, 60 dp gives 90 px and 80 dp gives 120
			// px.
			final int cbW = (int) (closeButtonWidth * metrics.density + 0.5f);
			final int cbH = (int) (this.closeButtonHeight * metrics.density + 0.5f);
			final BitmapDrawable normalDrawable = DrawableUtils.createBitmapDrawable(getContext().getResources(),
					ResourceLoader.getInstance().getFilePath("amazon_ads_close_normal.png"));
			final BitmapDrawable pressedDrawable = DrawableUtils.createBitmapDrawable(getContext().getResources(),
					ResourceLoader.getInstance().getFilePath("amazon_ads_close_pressed.png"));
			ThreadUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(final Void... params) {
					boolean createButton = false;
					// The lock lets only one task create the views. Later tasks return early and
					// leave placement to onPostExecute.
					synchronized (AdContainer.this) {
						// The close button views are created only once
						if (closeButtonLayout == null) {
							closeButtonLayout = new RelativeLayout(getContext());
							closeButtonLayout.setContentDescription("nativeCloseButton");
							closeButton = new ImageButton(getContext());
							closeButton.setContentDescription("nativeCloseButtonImage");
							createButton = true;
						}
					}

					if (!createButton) {
						return null;
					}

					closeButton.setImageDrawable(normalDrawable);
					closeButton.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
					closeButton.setBackgroundDrawable(null);
					final OnClickListener clickListener = new OnClickListener() {
						@Override
						public void onClick(final View v) {
							controller.n();
						}
					};
					closeButton.setOnClickListener(clickListener);
					closeButtonLayout.setOnClickListener(clickListener);

					final OnTouchListener onTouchListener = new OnTouchListener() {
						@Override
						public boolean onTouch(final View v, final MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								closeButton.setImageDrawable(pressedDrawable);
								break;
							case MotionEvent.ACTION_UP:
								closeButton.setImageDrawable(normalDrawable);
								break;
							default:
								break;
							}
							// Returning false leaves the event unconsumed, so the click listener
							// still fires.
							return false;
						}
					};
					closeButtonLayout.setOnTouchListener(onTouchListener);
					closeButton.setOnTouchListener(onTouchListener);

					// The tappable layout is a cbH square (120 px at density 1.5) in the top right
					// of its container.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cbH,
							cbH);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

					closeButtonContainer = new RelativeLayout(getContext());
					closeButtonContainer.setContentDescription("nativeCloseButtonContainer");
					closeButtonContainer.addView(closeButtonLayout, layoutParams);
					return null;
				}

				@Override
				protected void onPostExecute(final Void result) {
					// The image is shown only when useCustomClose is false. Otherwise the ad draws
					// its own close, and the layout stays in place as a tap area with no image.
					if (!useCustomClose && !closeButtonLayout.equals(closeButton.getParent())) {
						final RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
								cbW, cbW);
						closeButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						closeButtonLayout.addView(closeButton, closeButtonLayoutParams);
					} else if (useCustomClose && closeButtonLayout.equals(closeButton.getParent())) {
						closeButtonLayout.removeView(closeButton);
					}

					// Added only once, filling this container.
					if (!AdContainer.this.equals(closeButtonContainer.getParent())) {
						addView(closeButtonContainer, new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
					}

					final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							cbH, cbH);
					// A null placement and an unmatched value both fall back to the top right.
					AdPlacement placement = customPosition;
					if (customPosition == null) {
						placement = AdPlacement.TOP_RIGHT;
					}
					switch (placement) {
					case TOP_CENTER:
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						break;
					case TOP_LEFT:
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						break;
					case CENTER:
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						break;
					case BOTTOM_CENTER:
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						break;
					case BOTTOM_LEFT:
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						break;
					case TOP_RIGHT:
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						break;
					case BOTTOM_RIGHT:
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						break;
					default:
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}

					closeButtonLayout.setLayoutParams(layoutParams);
					// Keeps the close button above the web content.
					closeButtonContainer.bringToFront();
				}
			}, new Void[0]);
		}
	}

	/**
	 * Asks the WebViewHolder that manages the WebView to reload its web views and clears the
	 * registered JavaScript interfaces.
	 */
	public final void reload() {
		// After recycling, the holder drops its references to the recycled views. Clearing the
		// interfaces means the next loadHtml registers only the providers matching its HTML.
		WebViewHolder holder = this.getWebViewHolder();
		holder.recycleWebViews(holder.currentWebView, holder.secondaryWebView, holder.preloadedWebView);
		holder.currentWebView = null;
		holder.secondaryWebView = null;
		holder.preloadedWebView = null;
		this.jsInterfaces.interfaces.clear();
	}

	/**
	 * Reports render completion to the controller for page loads in the current WebView.
	 */
	final class PageRenderListener implements AdWebViewClient.PageLoadListener {
		@Override
		public void onPageFinished(final WebView wv, final String url) {
			AdContainer adContainer = AdContainer.this;
			// Finished loads in the secondary or preloaded WebView are ignored.
			if (wv.equals(adContainer.getWebViewHolder().currentWebView)) {
				AdController controller = adContainer.controller;
				if (controller.k()) {
					AdsLogger.logDebug("AdController",
							"Ad Rendered");
					// The RENDERED state is entered only from RENDERING. The view state event
					// below fires whenever controller.k() returns true, even on later page
					// finishes.
					if (controller.k.equals(ControllerState.RENDERING)
							&& !controller.m()) {
						controller.q.set(false);
						controller.l();
						controller.a(ControllerState.RENDERED);
						ThreadUtils.postOnMainThread(new AdController$5(controller));

						// One end timestamp closes all three latency metrics. They are skipped
						// when controller.d() returns null.
						long endTime = System.nanoTime();
						if (controller.d() != null) {
							controller.d().c(
									Metrics.MetricType.AD_LATENCY_RENDER,
									endTime);
							controller.d().c(
									Metrics.MetricType.AD_LATENCY_TOTAL,
									endTime);
							controller.d().c(
									Metrics.MetricType.AD_LATENCY_TOTAL_SUCCESS,
									endTime);
							controller.o();
							controller.b(true);
						}

						ThreadUtils.postOnMainThread(new AdController$6(controller));
					}
					ViewStateChange eventArgs = new ViewStateChange(ViewStateChange.ViewState.RENDERED);
					eventArgs.parameters.put("url", url);
					controller.a(eventArgs);
				}
			}
		}
	}
}
