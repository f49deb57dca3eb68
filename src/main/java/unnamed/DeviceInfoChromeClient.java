/*
 * Once page loading reports 100 percent, runs a script that passes the browser's user agent to the
 * page's rtb.setUserAgent.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Asks the page for its user agent once it has fully loaded.
 */
public final class DeviceInfoChromeClient extends WebChromeClient {
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            view.loadUrl("javascript:rtb.setUserAgent(navigator.userAgent)");
        }
    }
}
