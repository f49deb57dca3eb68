// Stand-in for the BrightRoll Android SDK's ad controller (called AdRequest by mXBrightRoll and
// once AdController by AdHost, AdvertisingIdTask and DeviceInfo). It carries one ad request:
// the slot, the device info for the query string, the advertising-id and HTTP tasks, and the
// fetched ad. A fetched body is the ad's HTML: the ad becomes ready, the host attaches it and is
// told onAdReady; an empty body or a failed fetch tells it onAdFailed. The SDK's AdActivity shows
// the ready ad (see com.brightroll.androidsdk.AdActivity).
package unnamed;

public final class AdRequest implements FetchCallback
{
	// The ad server the request goes to; a placeholder like the other networks' keys
	public static final String AD_SERVER_URL = "https://YOUR_BRIGHTROLL_AD_SERVER/ad/";

	// startActivityForResult code of the ad screen
	public static int requestCode = 1870;

	// The request whose ad the ad screen shows
	public static AdRequest activeRequest = null;

	public static final class Response
	{
		public String baseUrl = null;
	}

	public AdHost host = null;
	public AdvertisingIdTask task = null;
	public HttpFetchTask fetchTask = null;
	public int slotId = 0;
	public boolean fillEnabled = false;
	public boolean forceRequest = false;
	public boolean resetOnShow = false;
	public boolean ready = false;
	public String html = null;
	public final Response response = new Response();

	private DeviceInfo deviceInfo = null;

	public DeviceInfo getDeviceInfo()
	{
		if (deviceInfo == null)
		{
			deviceInfo = new DeviceInfo();
			deviceInfo.request = this;
		}
		return deviceInfo;
	}

	public String buildAdUrl()
	{
		return AD_SERVER_URL + slotId + getDeviceInfo().buildQueryString();
	}

	@Override
	public void onFetchComplete(HttpFetchTask fetched)
	{
		if (fetched.body != null && fetched.body.trim().length() > 0)
		{
			html = fetched.body;
			response.baseUrl = fetched.url;
			ready = true;
			host.attachView(this);
			host.onAdReady();
		}
		else
		{
			host.onAdFailed();
		}
	}

	@Override
	public void onFetchFailed()
	{
		host.onAdFailed();
	}
}
