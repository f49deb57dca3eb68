// Stand-in for Play services' AppStateManager (cloud save, state keys 0 to 3): keeps each key's
// bytes. A load of a key never saved answers status 2002 (state key not found) with no data; an
// immediate update or a resolve answers with the stored bytes.
package unnamed;

import java.util.HashMap;

public final class CloudStateApi
{
	public static final ApiClient.Api API = new ApiClient.Api("AppStateManager.API");
	public static final ApiClient.Scope SCOPE = new ApiClient.Scope("https://www.googleapis.com/auth/appstate");

	public static final class LoadedResult extends ApiResult
	{
		private final int stateKey;
		private final byte[] localData;

		LoadedResult(int code, int stateKey, byte[] localData)
		{
			super(code);
			this.stateKey = stateKey;
			this.localData = localData;
		}

		public int getStateKey()
		{
			return stateKey;
		}

		public byte[] getLocalData()
		{
			return localData;
		}
	}

	public static final class StateResult extends ApiResult
	{
		private final LoadedResult loaded;

		StateResult(LoadedResult loaded)
		{
			super(loaded.getStatus().getCode());
			this.loaded = loaded;
		}

		public LoadedResult getLoadedResult()
		{
			return loaded;
		}
	}

	static final HashMap<Integer, byte[]> stored = new HashMap<Integer, byte[]>();

	public static PendingResult<StateResult> load(ApiClient c, int stateKey)
	{
		c.checkConnected();
		byte[] data = stored.get(stateKey);
		return answer(data != null ? 0 : 2002, stateKey, data);
	}

	public static void update(ApiClient c, int stateKey, byte[] data)
	{
		c.checkConnected();
		stored.put(stateKey, data.clone());
	}

	public static PendingResult<StateResult> updateImmediate(ApiClient c, int stateKey, byte[] data)
	{
		update(c, stateKey, data);
		return answer(0, stateKey, data.clone());
	}

	/**
	 * resolvedVersion is ignored: the stored bytes are overwritten with no version check, whereas
	 * AppStateManager uses it to match the conflict being resolved.
	 */
	public static PendingResult<StateResult> resolve(ApiClient c, int stateKey, String resolvedVersion, byte[] data)
	{
		return updateImmediate(c, stateKey, data);
	}

	private static PendingResult<StateResult> answer(int code, int stateKey, byte[] data)
	{
		return new PendingResult<StateResult>(new StateResult(new LoadedResult(code, stateKey, data)));
	}
}
