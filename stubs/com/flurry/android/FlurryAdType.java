// Stand-in for Flurry's FlurryAdType (old Flurry ads API): the kind of ad about to be displayed.
package com.flurry.android;

public enum FlurryAdType
{
	WEB_BANNER,
	WEB_TAKEOVER,
	VIDEO_TAKEOVER
}
