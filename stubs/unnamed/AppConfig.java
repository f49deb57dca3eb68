// Stand-in for the Amazon Mobile Ads SDK's app configuration: the application key.
package unnamed;

public final class AppConfig
{
	public String appKey = null;
}
