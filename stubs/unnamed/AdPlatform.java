// Stand-in for the Amazon Mobile Ads SDK's platform singleton, holding the app configuration.
package unnamed;

public final class AdPlatform
{
	private static final AdPlatform instance = new AdPlatform();
	private final AppConfig config = new AppConfig();

	public static AdPlatform getInstance()
	{
		return instance;
	}

	public AppConfig getConfig()
	{
		return config;
	}
}
