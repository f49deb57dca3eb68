/*
 * Holds one purchasable entry; creating it queues its sku with BillingManager so the inventory
 * query fetches its details.
 */
package unnamed;

public final class PurchaseItem
{
	public String label;
	public int icon;
	
	String sku;
	
	int amount;	

	public PurchaseItem(String _sku, Integer _icon, int _amount)
	{
		BillingManager.queueSku(_sku);
		label = BoostManager.formatAmount(_amount);
		icon = _icon;
		sku = _sku;
		amount = _amount;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
}
