// Stand-in for Google Play services' Plus entry class (obfuscated name alw): only its API
// constant (alw.c, Plus.API), which GamePromptManager adds to its client builder.
package unnamed;

public final class alw
{
	public static final alw c = new alw();

	private alw()
	{
	}
}
