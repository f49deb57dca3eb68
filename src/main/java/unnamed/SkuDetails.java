/*
 * Parses a product's details JSON; a missing key leaves sku or price as "" rather than null, and
 * malformed text throws.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

//
// A product's details as the store lists them (its details JSON): the sku and its price text.
//
public final class SkuDetails
{
	public String sku;
	public String price;

	public SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		price = o.optString("price");
	}
}
