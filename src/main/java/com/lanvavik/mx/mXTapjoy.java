package com.lanvavik.mx;

import unnamed.AdAdapter;

/**
 * Tapjoy adapter. The Tapjoy SDK is not part of this build, so the adapter stays disabled and mX
 * never adds it.
 */
public class mXTapjoy extends AdAdapter {

	@Override
	public final boolean isEnabled() {
		return false;
	}
}
