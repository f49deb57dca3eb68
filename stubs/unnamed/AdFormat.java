// Stand-in for the Amazon Mobile Ads SDK's ad format: what kind of ad a controller serves.
package unnamed;

public enum AdFormat
{
	BANNER,
	INTERSTITIAL
}
