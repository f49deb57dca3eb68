// Stand-in for Flurry's FlurryAdSize (old Flurry ads API): where a fetched ad is placed.
package com.flurry.android;

public enum FlurryAdSize
{
	BANNER_TOP,
	BANNER_BOTTOM,
	FULLSCREEN
}
