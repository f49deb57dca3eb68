package com.lanvavik.mx;

import unnamed.AdAdapter;

/**
 * MoPub adapter. The MoPub SDK is not part of this build, so the adapter stays disabled and mX
 * never adds it.
 */
public class mXMoPub extends AdAdapter {

	@Override
	public final boolean isEnabled() {
		return false;
	}
}
