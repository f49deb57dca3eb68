/*
 * Static helpers that classify a URL by the file name after the "clients/android/" segment. One
 * tests for a versioned .js file and the other for a versioned .css file; URLs without the segment
 * are rejected by both.
 */
package com.braneria.sdk;

import java.util.regex.Pattern;

/* Pseudo config class with util methods to aid in detecting various types of file strings. */
class JsClientConfig
{
	private static final String CLIENT_PATH = "clients/android/";

	/**
	 * Single digits only, so "1.2.3.js?v=4" matches but "1.10.0.js" and "app-1.2.3.js" do not.
	 */
	private static final Pattern JS_PATTERN = Pattern.compile("[0-9]\\.[0-9]\\.[0-9]\\.js(.*)");
	private static final Pattern CSS_PATTERN = Pattern.compile("[0-9]\\.[0-9]\\.[0-9]\\.css(.*)");

	private JsClientConfig()
	{
		throw new AssertionError("Can't instantiate config bro :)");
	}

	private static String extractClientFileName(String url)
	{
		// Returns the text after the first CLIENT_PATH; callers check contains first, because
		// indexOf gives -1 otherwise.
		return url.substring(url.indexOf(CLIENT_PATH) + CLIENT_PATH.length());
	}

	public static boolean isClientUrl(String url)
	{
		if (url.contains(CLIENT_PATH) )
		{
			final String filename = extractClientFileName(url);
			return JS_PATTERN.matcher(filename).matches();
		}
		return false;
	}

	public static boolean isCssUrl(String url)
	{
		if (url.contains(CLIENT_PATH) )
		{
			final String filename = extractClientFileName(url);

			//grab any 2.0.0rc2.css
			return !CSS_PATTERN.matcher(filename).matches()? url.contains("2.0.0rc2.css") : true;
		}
		return false;
	}
}
