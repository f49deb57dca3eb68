// Stand-in for Google Play services' GoogleApiClient listener holder (obfuscated name qe): only
// qe.a, the connection-failed listener GamePromptManager implements.
package unnamed;

public final class qe
{
	public interface a
	{
		void a(qc result);
	}
}
