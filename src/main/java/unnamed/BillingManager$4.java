package unnamed;

public final class BillingManager$4 implements BillingHelper.SetupFinishedListener
{
	final BillingManager owner;

	public BillingManager$4(BillingManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onIabSetupFinished(BillingResult result)
	{
		if(result.isSuccess())
		{
			BillingManager.iabSupported = true;
			BillingManager.iabHelper.queryInventoryAsync(null, BillingManager.inventoryListener);
		}
		else
		{
			BillingManager.iabSupported = false;
		}
	}
}
