// Stand-in for the Amazon Mobile Ads SDK's application key check: a key is its trimmed text.
package unnamed;

public final class AppKeyParser
{
	public static String parse(String key)
	{
		if (key == null || key.trim().length() == 0)
			throw new IllegalArgumentException("Application Key must not be null or empty.");
		return key.trim();
	}
}
