/*
 * Parses one purchase's JSON into public fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

//
// One purchase as the store reports it (its purchase data JSON).
//
public final class Purchase
{
	public String orderId;
	public String sku;
	public long purchaseTime;
	public String developerPayload;
	public String token;

	public Purchase(String json) throws JSONException
	{
		// Only text that is not a JSON object throws; a missing key gives "" for the string fields
		// and 0 for purchaseTime.
		JSONObject o = new JSONObject(json);
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		purchaseTime = o.optLong("purchaseTime");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
	}
}
