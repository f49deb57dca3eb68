// Stand-in for the Play Store's in-app billing service (IInAppBillingService, billing API 3), the
// service the app's BillingHelper talks to. It answers as a store where nothing is paid: no
// purchase is owned, no product is listed, and a purchase ends unpaid (response 1: the buyer did
// not pay). Only a test's own call changes that: addProduct lists a product with its price, and
// payNextPurchase lets the next purchase through (its purchase screen returns the purchase data).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class IInAppBillingService
{
	// The store's records: listed products (sku -> details JSON), owned purchases (token -> data JSON)
	private static final Map<String, String> products = new HashMap<String, String>();
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();
	private static boolean payNext = false;
	private static int orders = 0;

	private final Context context;

	public IInAppBillingService(Context context)
	{
		this.context = context;
	}

	public static void addProduct(String sku, String price)
	{
		try
		{
			// A product's details hold only productId, type and price, unlike the Play Store's,
			// which also carry fields such as title and description.
			products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price).toString());
		}
		catch (JSONException e)
		{
		}
	}

	public static void payNextPurchase()
	{
		payNext = true;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException
	{
		return (apiVersion >= 3 && "inapp".equals(type)) ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (products.containsKey(sku))
				details.add(products.get(sku));
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException
	{
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		data.addAll(owned.values());
		for (int i = 0; i < data.size(); i++)
			signatures.add("");
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException
	{
		Bundle b = new Bundle();
		for (String json : owned.values())
		{
			if (json.contains("\"productId\":\"" + sku + "\""))
			{
				b.putInt("RESPONSE_CODE", 7);
				return b;
			}
		}
		if (!payNext)
		{
			// Unless payNextPurchase was called, the request fails here with response 1, whereas
			// the Play Store hands back a buy intent and reports a cancelled purchase only in the
			// purchase screen's result.
			b.putInt("RESPONSE_CODE", 1);
			return b;
		}
		payNext = false;
		orders++;
		String json;
		try
		{
			json = new JSONObject().put("orderId", "standin." + orders).put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", "token." + orders).toString();
		}
		catch (JSONException e)
		{
			throw new RemoteException(e.toString());
		}
		owned.put("token." + orders, json);
		// The purchase screen hands this data back as its result
		Intent screen = new Intent("com.android.vending.billing.PURCHASE");
		screen.putExtra("RESPONSE_CODE", 0);
		screen.putExtra("INAPP_PURCHASE_DATA", json);
		screen.putExtra("INAPP_DATA_SIGNATURE", "");
		b.putInt("RESPONSE_CODE", 0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, orders, screen, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException
	{
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}
}
