/*
 * Runs in-app billing through one BillingHelper held in static state. The constructor connects the
 * helper and queries owned items, and inventoryListener then runs one more query for the skus
 * gathered by queueSku. purchaseItem launches the store's buy intent, and its outcome reaches
 * purchaseListener. A successful purchase is consumed after a delay, and consumeListener stores a
 * persistent "IAP_" flag before notifying iXActivity. currentSku, pendingSku and lastPurchasedSku
 * tie one purchase request to its callbacks, so only one purchase at a time is tracked.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.lanvavik.ix.iXActivity;

import java.util.ArrayList;

public final class BillingManager
{
	/**
	 * Starts true, so isIabSupported reports support until setup reports a failure.
	 */
	static boolean iabSupported = true;
	
	public static BillingHelper iabHelper = null;
	private static Inventory inventory = null;
	private static ArrayList<String> pendingSkus = new ArrayList<String>();
	/**
	 * Set once the follow-up query for queued skus is scheduled, so later inventory callbacks only
	 * store the inventory.
	 */
	private static boolean inventoryQueried = false;
	private static String currentSku = null;
	/**
	 * Sku whose purchase succeeded but may not be consumed yet; isOwned counts it as owned in that
	 * window.
	 */
	private static String lastPurchasedSku = null;
	private static String pendingSku = null;
	private static BillingManager instance = null;
	
	// Sets up billing: the helper connects to the store's billing service, then the owned items
	// and the queued skus' details are queried.
	public BillingManager()
	{
		instance = this;
		inventoryQueried = false;
		iabHelper = new BillingHelper(iXActivity.m_Activity);
		iabHelper.startSetup(new BillingHelper.SetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(BillingResult result)
			{
				if(result.isSuccess())
				{
					BillingManager.iabSupported = true;
					// With a null sku list this first query loads only what is owned; the queued
					// skus are asked for later from inventoryListener.
					BillingManager.iabHelper.queryInventoryAsync(null, BillingManager.inventoryListener);
				}
				else
				{
					BillingManager.iabSupported = false;
				}
			}
		});
	}
	
	public static boolean isIabSupported()
	{
		return iabSupported;
	}
	
	/**
	 * Returns false while no BillingManager has been constructed; otherwise returns whatever the
	 * helper returns for the result.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(iabHelper != null)
		{
			boolean result = iabHelper.handleActivityResult(requestCode, resultCode, data);
			return result;
		}
		return false;
	}
	
	public static boolean isOwned(String sku)
	{
		// A purchase the store completed stays owned after it is consumed
		boolean owned = sku != null && GameSettings.getBoolean("IAP_" + sku.toLowerCase());
		// Falls back to the live inventory and then to a purchase still awaiting consumption; for
		// example, isOwned("Gold") checks "IAP_gold", then the key "gold" in purchaseMap, then
		// lastPurchasedSku.
		if(!owned && inventory != null && sku != null)
		{
			owned = inventory.purchaseMap.containsKey(sku.toLowerCase());
			if(!owned && lastPurchasedSku != null && lastPurchasedSku.equals(sku.toLowerCase()))
			{
				owned = true;
			}
		}
		return owned;
	}
	
	public static void reset()
	{

	}
	
	public static void queueSku(String sku)
	{
		// Skus are stored lower case and once each, matching the lower-case keys used for
		// purchaseMap and skuMap lookups here.
		final String skuLower = sku.toLowerCase();
		if(pendingSkus != null)
		{
			if(!pendingSkus.contains(skuLower))
			{
				pendingSkus.add(skuLower);
			}
		}
	}
	
	public static boolean checkQueued(String sku)
	{
		if(pendingSkus != null)
		{
			final String skuLower = sku.toLowerCase();
			if(pendingSkus.contains(skuLower))
			{
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Returns the price from the sku's details, or null until the inventory is loaded or when the
	 * sku is not in it.
	 */
	public static String getSkuDescription(String sku)
	{
		final String skuLower = sku.toLowerCase();
		if(inventory != null)
		{
			if(inventory.skuMap.containsKey(skuLower))
			{
				return inventory.skuMap.get(skuLower).price;
			}
		}
		return null;
		
	}
	
	private static BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(final BillingResult result, final Purchase purchase)
		{
			try
			{
				String purchaseSku;
				if(purchase != null)
				{
					purchaseSku = purchase.sku;
					// A purchase whose sku starts with "android.test." is treated as the sku
					// currently being bought.
					if(purchaseSku.startsWith("android.test."))
					{
						purchaseSku = currentSku;
					}
					// A callback for a different sku, or with a payload other than the current
					// purchase payload, is dropped with no notification.
					if(!purchaseSku.equals(currentSku) || !purchase.developerPayload.equals(GameSettings.getPurchasePayload()))
					{
						return;
					}
				}
				else
				{
					// A null purchase comes from the launch failures in purchaseItem, which report
					// through this listener, so pendingSku names the sku.
					purchaseSku = pendingSku;
				}

				if(result.isFailure())
				{
					iXActivity.AnalyticsTrack2("IAP3PurchaseFailed", "ID", currentSku, "E", String.valueOf(result));

					// 7: the item is already owned, so try to consume the owned purchase
					if(result.response == 7)
					{
						iXActivity.AnalyticsTrack("IAP3PurchaseOwned", "ID", currentSku);
						iXActivity.AnalyticsTrack("IAP3PurchaseOwnedC", "ID", currentSku);
						if(inventory != null)
						{
							// Looked up by pendingSku, the lower-cased sku passed to purchaseItem;
							// with no such owned purchase the request ends with code 2.
							final Purchase owned = inventory.purchaseMap.get(pendingSku);
							if(owned != null)
							{
								iXActivity.AnalyticsTrack("IAP3PurchaseOwnedC2", "ID", currentSku);
								iXActivity.m_Activity.runOnUiThread(new Runnable()
								{
									@Override	
									public void run()
									{
										final Runnable consumePurchase2 = new Runnable()
										{
											public void run()
											{
												iabHelper.consumeAsync(owned, consumeListener);
												iXActivity.AnalyticsTrack("IAP3PurchaseOwnedC3", "ID", currentSku);
											}
										};
										// This handler belongs to the UI thread's looper because
										// it is created inside runOnUiThread, so the consume call
										// runs there one second later.
										new Handler().postDelayed(consumePurchase2, 1000);
									}
								});
							}
							else
							{
								iXActivity.AnalyticsTrack("IAP3PurchaseOwnedCN", "ID", currentSku);
								iXActivity.IAPNotify(2, currentSku);
							}
						}
						else
						{
							iXActivity.AnalyticsTrack("IAP3PurchaseOwnedCIN", "ID", currentSku);
							iXActivity.IAPNotify(2, currentSku);
						}
					}
					else
					{
						iXActivity.IAPNotify(2, currentSku);
					}
				}
				else
				{
					// Recorded before consumption, so isOwned already reports the sku during the
					// five-second delay and while the consume runs.
					lastPurchasedSku = purchaseSku;
					iXActivity.AnalyticsTrack2("IAP3PurchaseSuccess", "ID", purchaseSku, "Details", "OrderId = " + purchase.orderId + " purchaseTime = " + purchase.purchaseTime + " " + purchase.developerPayload);
					
					final Runnable consumePurchase1 = new Runnable()
					{
						public void run()
						{
							iabHelper.consumeAsync(purchase, consumeListener);
						}
					};
					// new Handler() binds to the calling thread's looper, so this callback must
					// arrive on a looper thread; consumption starts five seconds later.
					new Handler().postDelayed(consumePurchase1, 5000);
				}
			} 
			catch (Exception e)
			{

			}
		}
	};
	
	private static BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result)
		{
			String key = "";
			if(purchase != null)
			{
				key = purchase.sku;
				// Uses the same test-sku mapping as purchaseListener, so the saved flag and the
				// notification use the requested sku.
				if(key.startsWith("android.test."))
				{
					key = currentSku;
				}
			}
			if(result.isSuccess())
			{
				// This persisted flag keeps isOwned true after the consumed purchase has left the
				// inventory.
				GameSettings.setBoolean("IAP_" + key.toLowerCase(), true);
				iXActivity.IAPNotify(1, key);
			}
			else
			{
				iXActivity.IAPNotify(2, key);
			}
		}
	};
	
	static BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener()
	{
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inv)
		{
			// A failed query keeps the previously stored inventory.
			if((!result.isFailure()) && inv != null)
			{
				inventory = inv;
			}
			
			// if we have already called the query then do nothing and return
			if(inventoryQueried)
				return;

			if(iabHelper == null)
				return;

			// With nothing queued, inventoryQueried stays false, so a later callback can still
			// schedule the query.
			if(pendingSkus.isEmpty())
			{
				return;
			}
			
			inventoryQueried = true;
			
			final Runnable consumePurchase1 = new Runnable()
			{
				public void run()
				{
					// Reuses this listener; its callback stores the fuller inventory and then
					// stops at the inventoryQueried check.
					iabHelper.queryInventoryAsync(pendingSkus, inventoryListener);
				}
			};
			new Handler().postDelayed(consumePurchase1, 1000);
		}
	};
	
	private static int purchaseCount = 0;
	
	public static void purchaseItem(String sku)
	{
		// Any other exception, such as one from the helper checks, ends the call without a
		// listener callback.
		try
		{
			// All three sku fields hold the lower-case sku, and lastPurchasedSku is cleared so an
			// earlier purchase no longer counts as owned through it.
			currentSku = sku.toLowerCase();
			lastPurchasedSku = null;
			pendingSku = currentSku;
			
			// launch the in-app purchase flow for the pending sku
			BillingHelper helper = iabHelper;
			Activity activity = iXActivity.m_Activity;
			String itemSku = pendingSku;
			BillingHelper.PurchaseFinishedListener listener = purchaseListener;
			String payload = GameSettings.getPurchasePayload();
			// The helper checks and the async flag come first; every failure branch below calls
			// flagEndAsync before reporting, so the flag is released.
			helper.checkNotDisposed();
			helper.checkSetupDone("launchPurchaseFlow");
			helper.flagStartAsync("launchPurchaseFlow");
			if("inapp".equals("subs") && !helper.subscriptionsSupported)
			{
				BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
				helper.flagEndAsync();
				if(listener != null)
				{
					listener.onIabPurchaseFinished(result, null);
				}
			}
			else
			{
				try
				{
					new StringBuilder("Constructing buy intent for ").append(itemSku).append(", item type: ").append("inapp");
					// Requests a buy intent at billing API version 3 for a one-time item, carrying
					// the payload that purchaseListener later compares.
					Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), itemSku, "inapp", payload);
					int response = BillingHelper.getResponseCodeFromBundle(buyIntentBundle);
					// Any non-zero code reaches purchaseListener as a failure with a null
					// purchase, so it is attributed to pendingSku.
					if(response != 0)
					{
						new StringBuilder("Unable to buy item, Error response: ").append(BillingHelper.getResponseDesc(response));
						helper.flagEndAsync();
						BillingResult result = new BillingResult(response, "Unable to buy item");
						if(listener != null)
						{
							listener.onIabPurchaseFinished(result, null);
						}
					}
					else
					{
						PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
						new StringBuilder("Launching buy intent for ").append(itemSku).append(". Request code: 6123");
						// The code, listener and item type are stored on the helper, and the same
						// code goes to startIntentSenderForResult, so the activity result that
						// handleActivityResult forwards carries it.
						helper.requestCode = 6123;
						helper.purchaseListener = listener;
						helper.purchasingItemType = "inapp";
						activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 6123, new Intent(), 0, 0, 0);
					}
				}
				catch(IntentSender.SendIntentException e)
				{
					e.printStackTrace();
					helper.flagEndAsync();
					BillingResult result = new BillingResult(-1004, "Failed to send intent.");
					if(listener != null)
					{
						listener.onIabPurchaseFinished(result, null);
					}
				}
				catch(RemoteException e)
				{
					e.printStackTrace();
					helper.flagEndAsync();
					BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
					if(listener != null)
					{
						listener.onIabPurchaseFinished(result, null);
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
