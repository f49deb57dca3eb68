/*
 * Works with the billing service object in three stages. startSetup connects and checks for in-app
 * support. The query and consume calls then require that setup and use the async flag to refuse
 * overlapping operations. handleActivityResult turns the purchase screen's result into a
 * BillingResult and Purchase for purchaseListener. Queries and consumes run on the calling thread
 * and only post their listener to the main looper. The helper's own errors use negative codes such
 * as -1001 and -1002, and store codes pass through unchanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

//
// The app's billing glue over the store's in-app billing service (API 3): setup, inventory
// queries, the purchase screen's result and consuming. Listeners are called on the main thread.
//
public final class BillingHelper
{
	public interface SetupFinishedListener
	{
		void onIabSetupFinished(BillingResult result);
	}

	public interface QueryInventoryListener
	{
		void onQueryInventoryFinished(BillingResult result, Inventory inv);
	}

	public interface PurchaseFinishedListener
	{
		void onIabPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface ConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	/**
	 * Null until startSetup runs; while it is null, checkNotDisposed makes every operation throw.
	 */
	public IInAppBillingService service = null;
	public Context context;
	// The request code of the purchase screen; -1 until a purchase is launched
	public int requestCode = -1;
	public PurchaseFinishedListener purchaseListener = null;
	public String purchasingItemType = null;
	public boolean subscriptionsSupported = false;

	/**
	 * Becomes true only when the service answers 0 for in-app support; any other answer leaves
	 * queries and consumes refused.
	 */
	private boolean setupDone = false;
	private boolean asyncInProgress = false;
	private String asyncOperation = "";
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BillingHelper(Context ctx)
	{
		context = ctx.getApplicationContext();
	}

	// Connects to the billing service and checks that it supports in-app items; the listener
	// gets the outcome once the connection is made
	public void startSetup(final SetupFinishedListener listener)
	{
		service = new IInAppBillingService(context);
		// The check is posted to the main looper, so the listener runs after startSetup has
		// returned, even when startSetup is called on the main thread.
		handler.post(new Runnable()
		{
			public void run()
			{
				BillingResult result;
				try
				{
					int response = service.isBillingSupported(3, context.getPackageName(), "inapp");
					if(response != 0)
					{
						result = new BillingResult(response, "Error checking for billing v3 support.");
					}
					else
					{
						setupDone = true;
						result = new BillingResult(0, "Setup successful.");
					}
				}
				catch(RemoteException e)
				{
					// -1001 marks a remote failure, here and in the other calls.
					result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
				}
				if(listener != null)
				{
					listener.onIabSetupFinished(result);
				}
			}
		});
	}

	public void checkNotDisposed()
	{
		if(service == null)
			throw new IllegalStateException("Billing helper has no service connection.");
	}

	public void checkSetupDone(String operation)
	{
		if(!setupDone)
			throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
	}

	public void flagStartAsync(String operation)
	{
		// Only one operation may run at a time: a second start before flagEndAsync throws, and the
		// message names both operations.
		if(asyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
		asyncOperation = operation;
		asyncInProgress = true;
	}

	public void flagEndAsync()
	{
		asyncOperation = "";
		asyncInProgress = false;
	}

	// The owned purchases, and the details of the owned and the given skus
	public void queryInventoryAsync(final List<String> moreSkus, final QueryInventoryListener listener)
	{
		checkNotDisposed();
		checkSetupDone("queryInventory");
		// The flag is taken before the queries and released before the listener is posted, so the
		// listener may start the next operation.
		flagStartAsync("refresh inventory");
		BillingResult result;
		final Inventory inv = new Inventory();
		try
		{
			result = queryPurchases(inv);
			// Prices are requested only after the owned items came back; a failed first step skips
			// the second.
			if(result.isSuccess())
			{
				result = querySkuDetails(inv, moreSkus);
			}
		}
		catch(RemoteException e)
		{
			result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
		}
		catch(JSONException e)
		{
			result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
		}
		flagEndAsync();
		final BillingResult queryResult = result;
		handler.post(new Runnable()
		{
			public void run()
			{
				// The inventory is handed over only on success; on failure the listener gets null.
				listener.onQueryInventoryFinished(queryResult, queryResult.isSuccess() ? inv : null);
			}
		});
	}

	private BillingResult queryPurchases(Inventory inv) throws RemoteException, JSONException
	{
		Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
		int response = getResponseCodeFromBundle(owned);
		if(response != 0)
		{
			return new BillingResult(response, "Error refreshing inventory (querying owned items).");
		}
		ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		// A missing list means nothing is owned, and it still counts as success.
		if(purchaseData != null)
		{
			for(String json : purchaseData)
			{
				Purchase purchase = new Purchase(json);
				inv.purchaseMap.put(purchase.sku, purchase);
			}
		}
		return new BillingResult(0, "Inventory refresh successful.");
	}

	private BillingResult querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException
	{
		// Owned skus come first, then each given sku not already present: owned [a] with more [a,
		// b] asks for [a, b].
		ArrayList<String> skuList = new ArrayList<String>(inv.purchaseMap.keySet());
		if(moreSkus != null)
		{
			for(String sku : moreSkus)
			{
				if(!skuList.contains(sku))
					skuList.add(sku);
			}
		}
		// With nothing to ask about, the service is not called at all.
		if(skuList.isEmpty())
		{
			return new BillingResult(0, "Inventory refresh successful.");
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle details = service.getSkuDetails(3, context.getPackageName(), "inapp", query);
		ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
		if(detailsList == null)
		{
			int response = getResponseCodeFromBundle(details);
			// A bundle with no list but a code of 0, or no code, is still an error and is reported
			// as -1002.
			return new BillingResult(response != 0 ? response : -1002, "Error refreshing inventory (querying prices of items).");
		}
		for(String json : detailsList)
		{
			SkuDetails sku = new SkuDetails(json);
			inv.skuMap.put(sku.sku, sku);
		}
		return new BillingResult(0, "Inventory refresh successful.");
	}

	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
	{
		checkNotDisposed();
		checkSetupDone("consume");
		flagStartAsync("consume");
		BillingResult result;
		try
		{
			// The purchase's token, not its sku, identifies what is consumed.
			int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
			if(response == 0)
				result = new BillingResult(0, "Successful consume of sku " + purchase.sku);
			else
				result = new BillingResult(response, "Error consuming sku " + purchase.sku);
		}
		catch(RemoteException e)
		{
			result = new BillingResult(-1001, "Remote exception while consuming sku " + purchase.sku);
		}
		flagEndAsync();
		final BillingResult consumeResult = result;
		handler.post(new Runnable()
		{
			public void run()
			{
				listener.onConsumeFinished(purchase, consumeResult);
			}
		});
	}

	// The purchase screen's result; false when the result is not for the purchase screen
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code is left to the caller before the setup checks can throw.
		if(requestCode != this.requestCode)
			return false;
		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		// Clears the async flag whatever operation held it, so a finished purchase screen frees
		// the helper for the next call.
		flagEndAsync();
		BillingResult result;
		Purchase purchase = null;
		if(data == null)
		{
			result = new BillingResult(-1002, "Null data in IAB result");
		}
		else
		{
			int response = getResponseCodeFromBundle(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			// Success needs both RESULT_OK and response 0. RESULT_OK with any other response
			// passes that store code on, and RESULT_CANCELED becomes -1005 whatever the response
			// was.
			if(resultCode == Activity.RESULT_OK && response == 0)
			{
				if(purchaseData == null)
				{
					result = new BillingResult(-1008, "IAB returned null purchaseData");
				}
				else
				{
					try
					{
						purchase = new Purchase(purchaseData);
						result = new BillingResult(0, "Success");
					}
					catch(JSONException e)
					{
						result = new BillingResult(-1002, "Failed to parse purchase data.");
					}
				}
			}
			else if(resultCode == Activity.RESULT_OK)
			{
				result = new BillingResult(response, "Problem purchasing item.");
			}
			else if(resultCode == Activity.RESULT_CANCELED)
			{
				result = new BillingResult(-1005, "User canceled.");
			}
			else
			{
				result = new BillingResult(-1006, "Unknown purchase response.");
			}
		}
		if(purchaseListener != null)
		{
			// The listener hears about every outcome, with a null purchase unless the purchase
			// data parsed.
			purchaseListener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	// No response code means success
	public static int getResponseCodeFromBundle(Bundle b)
	{
		// A null bundle and a missing key both give 0; a Long is narrowed to int, and any other
		// type throws.
		Object o = b != null ? b.get("RESPONSE_CODE") : null;
		if(o == null)
			return 0;
		else if(o instanceof Integer)
			return ((Integer) o).intValue();
		else if(o instanceof Long)
			return (int) ((Long) o).longValue();
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	public static String getResponseDesc(int code)
	{
		String[] store = { "OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
				"Developer Error", "Error", "Item Already Owned", "Item not owned" };
		// 7 gives "Item Already Owned", -1005 gives "Billing helper error -1005" and 12 gives
		// "12:Unknown".
		if(code >= 0 && code < store.length)
			return store[code];
		if(code <= -1000 && code >= -1011)
			return "Billing helper error " + code;
		return code + ":Unknown";
	}
}
