package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.translation.tX;
import com.lanvavik.whaletrailfrenzy.R;

import java.util.ArrayList;
import java.util.List;

public final class BoostShopItem extends RewardItem {

/** Keeps a reference for the dialog callback */	
private static BoostShopItem instance = null;

/** List of boosty items. IAP items. For sale! */
private static PurchaseItem boosts[] = null;

/** A boolean representing the availability of IAP */
private static boolean iapSupported	= false;

	@Override
	public final int getMaxValue() {
		// The maximum is the sum of all pack sizes: 20000 + 10000 + 5000 + 2500 + 1500 + 1000 =
		// 40000.
		int n = 0;
		for (int i=0; i<boosts.length; i++) {
			n += boosts[i].amount;
		}
		return n;
	}

	@Override
	public final int getProgress() {
		int n = 0;
		for (int i=0; i<boosts.length; i++) {
			PurchaseItem item = boosts[i];
			// Adds the size of each purchased pack, e.g. owning the 5000 and 1000 packs gives
			// 6000.
			n += (iXActivity.IAPHasPurchased(item.sku)) ? item.amount : 0; 
		}
		return n;
	}
	
	/**
	 * Shows a dialog that reopens the boost shop when closed.
	 * @param title the dialog title
	 * @param message the dialog message
	 */
	static void showDialog (String title, String message) {
		AlertDialog.Builder bootyDialogConstruction = new AlertDialog.Builder(iXActivity.m_Activity);
		bootyDialogConstruction.setTitle(tX.T(title));
		bootyDialogConstruction.setMessage(tX.T(message));
		bootyDialogConstruction.setIcon(R.drawable.icon);

		bootyDialogConstruction.setPositiveButton(tX.T("Ok"), new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog,int whichButton){				
				BoostShopItem.instance.claim();
			}
		});
		
		final AlertDialog dialog = bootyDialogConstruction.create();
		dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		dialog.show();
		// Any failure while centring, including a missing message view, leaves the default layout.
		try {
			TextView mess = (TextView) dialog.findViewById(android.R.id.message);
			mess.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// The title view is looked up by its name in the android package; it can be null, so
			// it is checked.
			TextView dialogTitle = (TextView) dialog.findViewById(iXActivity.m_Activity.getResources().getIdentifier("alertTitle", "id", "android"));
			if (dialogTitle != null) {
				dialogTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Registers a boost with the billing manager and adds it to the list.
	 * @param list the boost list
	 * @param item the boost to add
	 */
	private static void addBoost (List<PurchaseItem> list, PurchaseItem item) {
		// Every sku is checked with the billing manager before it is listed.
		BillingManager.checkQueued(item.sku);
		list.add(item);
	}

	/**
	 * Initializes the list of boosts.  
	 * @param text the title of the item
	 * @param icon the item's icon resource
	 */
	public BoostShopItem (String text, Integer icon) {
		super(text, icon, 0);
		// The static instance lets showDialog's Ok button reopen the shop.
		this.instance = this;
		
		// Currently offered boosts
		final List<PurchaseItem> allBoosts = new ArrayList<PurchaseItem>();
		// The order added here is the list order, and click positions index boosts in this order.
		BoostShopItem.addBoost(allBoosts, new PurchaseItem("boost_20000", R.drawable.icon, 20000));    
		BoostShopItem.addBoost(allBoosts, new PurchaseItem("boost_10000", R.drawable.icon, 10000));
		BoostShopItem.addBoost(allBoosts, new PurchaseItem("boost_5000", R.drawable.icon, 5000));    
		BoostShopItem.addBoost(allBoosts, new PurchaseItem("boost_2500", R.drawable.icon, 2500));    
		BoostShopItem.addBoost(allBoosts, new PurchaseItem("boost_1500", R.drawable.icon, 1500));	    
		BoostShopItem.addBoost(allBoosts, new PurchaseItem("boost_1000", R.drawable.icon, 1000));
		
		boosts = new PurchaseItem[allBoosts.size()];
		allBoosts.toArray(boosts);
		// The support flag is cached, but isAvailable asks iXActivity again on each call.
		iapSupported = iXActivity.IAPIsSupported();    
	}

	/**
	 * This is the main action run when the IAP button is pressed.
	 */
	@Override
	public final void claim () {
		
		// boost items
		for (int i=0; i <boosts.length; i++) {
			    final PurchaseItem item = boosts[i];
			    String label = BoostManager.formatAmount(item.amount);
			    // Purchased packs are marked as such; otherwise the price is appended only when
			    // billing returns a price, and a null leaves just the amount.
			    if (iXActivity.IAPHasPurchased(item.sku)) {
				        label = label + " (Purchased)";
				    }
				    else {
				        String priceStr = BillingManager.getSkuDescription(item.sku);
				        if (priceStr != null) label = label + " (" + priceStr + ")";
				    }
			    item.label = label;
		}

		iXActivity.m_Activity.runOnUiThread(new Runnable() {
			public final void run() {
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
				builder.setTitle(tX.T("Buy a Boost!"));
				builder.setIcon(R.drawable.icon);
				
				// Copy the boosts for the list adapter
				int count = 0;			
				// checkQueued runs for each sku in both loops; copy keeps the order of boosts, so
				// a click position indexes boosts directly.
				for (int i=0; i<boosts.length; i++) {
					BillingManager.checkQueued(boosts[i].sku);
					count++;
				}
				PurchaseItem [] copy = new PurchaseItem[count];
				int idx = 0;
				for (int i=0; i<boosts.length; i++) {
					BillingManager.checkQueued(boosts[i].sku);
					copy[idx++] = boosts[i];
				}
				
				ArrayAdapter<PurchaseItem> adapt = new ArrayAdapter<PurchaseItem>(iXActivity.m_Activity, android.R.layout.select_dialog_item,android.R.id.text1,copy) {
					// make the text centered instead of left-justified
					public final View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position,convertView,parent);
						TextView tv = (TextView) v.findViewById(android.R.id.text1);
						tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						// Purchased packs get a different text colour from packs still for sale.
						if (iXActivity.IAPHasPurchased(copy[position].sku)) {							
							tv.setTextColor(0xFFCCCCCC);
						} else {
							tv.setTextColor(0xFFB1CC3A);
						}
						return v;
					}
				};
				
				builder.setAdapter(
				        adapt,
				        new DialogInterface.OnClickListener() {
				            public final void onClick(DialogInterface dialog, int which) {
				                // Buying an owned pack only shows a message, and its Ok button
				                // reopens the shop.
				                if (iXActivity.IAPHasPurchased(boosts[which].sku)) {
				                    showDialog(
				                        	tX.T("Boost Already Purchased!"),
				                        	tX.T("You've already purchased this boost and each size boost can only be purchased once.\n\n" +
				                            	"You can buy any of the other size boosts if you'd like to boost your ") + 
				                            	BoostManager.getBoostNameLower() + 
				                            	tX.T(" further.")
				                        	);
				                } else {
				                    final PurchaseItem item = boosts[which];        
				                    // Purchase state is checked again just before starting the
				                    // purchase.
				                    if (!iXActivity.IAPHasPurchased(item.sku)) {
				                    	iXActivity.IAPDoPurchase(item.sku);
				                    }
				                }          
				            }
				        }
				    );
				
				builder.setPositiveButton(tX.T("Done"), new DialogInterface.OnClickListener(){
					public final void onClick(DialogInterface dialog, int which) {
						BoostManager.openBoostMenu();
						dialog.dismiss();
					}
				});
				
				builder.setNegativeButton(tX.T("About Boosts"), new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						// showDialog's Ok button calls claim(), which brings the shop back.
						showDialog(
								tX.T("Buying Boosts"), 
								tX.T("Increase your ") + BoostManager.getBoostNameLower() + 
								tX.T(" by purchasing a Boost.\n\nEach size of boost can only be purchased " +
								"once but you can purchase as many of the different size boosts as you'd like!")
								);
						dialog.dismiss();
					}
				});
				
				final AlertDialog dialog = builder.create();
				dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
				dialog.show();
			}
		});
		
	}	
	
	/** Offered when in-app purchases are supported. */
	@Override
	public final boolean isAvailable () {		
		// Shown only while in-app purchases are supported.
		return iXActivity.IAPIsSupported();
	}	
}
