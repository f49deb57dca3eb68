/*
 * Lets WebView JavaScript push its user agent into info, which must be set beforehand.
 */
package unnamed;

import android.webkit.JavascriptInterface;

/**
 * <p>
 * Receives the user agent from JavaScript.
 *
 */
public final class JavascriptBridge {

    public DeviceInfo info;


    @JavascriptInterface
    public final void setUserAgent(String ua) {
        info.userAgent = ua;
    }
}
