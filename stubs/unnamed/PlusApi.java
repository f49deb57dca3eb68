// Stand-in for Google+'s Plus entry point: the API, scope and options a client asks for, the
// signed-in person (none while the client is not connected), and clearing the default account.
package unnamed;

public final class PlusApi
{
	public static final ApiClient.Api API = new ApiClient.Api("Plus.API");
	public static final ApiClient.Scope SCOPE = new ApiClient.Scope("https://www.googleapis.com/auth/plus.login");

	public static final class Options implements ApiClient.ApiOptions
	{
		public static Builder builder()
		{
			return new Builder();
		}

		public static final class Builder
		{
			public Options build()
			{
				return new Options();
			}
		}
	}

	public static final class People
	{
		public PlusPerson getCurrentPerson(ApiClient c)
		{
			return c.isConnected() ? new PlusPerson(ApiClient.ACCOUNT_ID, ApiClient.ACCOUNT_NAME) : null;
		}
	}

	public static final class Account
	{
		// The stand-in has one account and remembers no choice of account, so there is nothing
		// to clear
		public void clearDefaultAccount(ApiClient c)
		{
			c.checkConnected();
		}
	}

	public static final People people = new People();
	public static final Account account = new Account();
}
