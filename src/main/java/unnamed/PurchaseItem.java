package unnamed;

public final class PurchaseItem
{
	public String label;
	public int count;
	
	String sku;
	
	int typeCode;	

	public PurchaseItem(String _sku, Integer _count, int type)
	{
		BillingManager.queueSku(_sku);
		label = BoostManager.formatAmount(type);
		count = _count;
		sku = _sku;
		typeCode = type;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
}
