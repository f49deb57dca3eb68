// Stand-in for Google Play services' GoogleApiClient (obfuscated name qm) and its Builder (qm.a),
// as GamePromptManager uses them: build a client for the Plus API and connect it. Google+ is
// shut down and nothing reads the client's state, so connecting changes nothing.
package unnamed;

import android.content.Context;

public class qm
{
	// connect()
	public void b()
	{
	}

	// Builder
	public static class a
	{
		public a(Context context)
		{
		}

		// addApi(api)
		public a a(Object api)
		{
			// Ignores the API; the real addApi records it.
			return this;
		}

		// build()
		public qm a()
		{
			return new qm();
		}
	}
}
