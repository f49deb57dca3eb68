/*
 * A plain holder of two sku-keyed maps for a query to fill; a duplicate sku replaces the earlier
 * entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

//
// What an inventory query found: the owned purchases and the listed products, by sku.
//
public final class Inventory
{
	public Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
	public Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
}
