package com.lanvavik.mx;

import unnamed.AdAdapter;

/**
 * MobFox adapter. The MobFox SDK is not part of this build, so the adapter stays disabled and mX
 * never adds it.
 */
public class mXMobFox extends AdAdapter {

	@Override
	public final boolean isEnabled() {
		return false;
	}
}
