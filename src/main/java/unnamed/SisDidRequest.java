/*
 * Configures a request for the "/generate_did" path that is timed under the register-latency
 * metric. On a response, it stores any non-empty "adId" through AdIdStore after making sure AdSdk
 * is initialized.
 */
package unnamed;

import org.json.JSONObject;

final class SisDidRequest extends SisRequest {

  private static final AdMetrics.MetricType latencyRegister;

  static {
    latencyRegister = AdMetrics.MetricType.SIS_LATENCY_REGISTER;
  }

  public SisDidRequest() {
    super();
    this.metric = SisDidRequest.latencyRegister;
    this.requestName = "SISGenerateDIDRequest";
    this.path = "/generate_did";
  }

  @Override
  public final void handleResponse(final JSONObject response) {
    final String adId = JsonUtils.getString(response, "adId", "");
    // A missing, null or empty adId falls back to "" and is ignored.
    if (adId.length() > 0) {
      AdSdk.ensureInitialized();
      AdIdStore.storeAdId(adId, this.requestInfo);
    }
  }
}
