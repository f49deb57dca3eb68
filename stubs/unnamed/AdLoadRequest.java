// Stand-in for the Amazon Mobile Ads SDK's load options: how long a load may take, in ms.
package unnamed;

public final class AdLoadRequest
{
	public int timeout = 20000;
}
