// Stand-in for the AdColony 2.x SDK's video interstitial ad.
package unnamed;

public class AdColonyInterstitial extends AdColonyAd
{
	public String	adType		= null;
	public String	displayType	= null;

	public AdColonyInterstitial(String zoneId)
	{
		super(zoneId);
	}
}
