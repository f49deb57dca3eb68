// Stand-in for MoPub's MoPubErrorCode: why a MoPubInterstitial load failed.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	/**
	 * MoPub's enum has many more values, NO_FILL among them.
	 */
	NO_CONNECTION
}
