// Stand-in for the old Google Mobile Ads AdRequest (obfuscated nj; nj.a is its Builder and
// nj.a.a() is build()). The request carries nothing the stand-in InterstitialAd reads.
package unnamed;

public class nj
{
	public static class a
	{
		public nj a()
		{
			return new nj();
		}
	}
}
