// Stand-in for Play services' Result (the games v1 era library): a call's result with its
// status. The result types of the other stand-ins (AchievementsApi.LoadResult,
// CloudStateApi.StateResult...) extend it.
package unnamed;

public class ApiResult
{
	// A call's status; getCode() is the Games / AppState status code, 0 for success
	public static final class Status
	{
		private final int code;

		public Status(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
	}

	private final Status status;

	public ApiResult(int code)
	{
		status = new Status(code);
	}

	public Status getStatus()
	{
		return status;
	}
}
