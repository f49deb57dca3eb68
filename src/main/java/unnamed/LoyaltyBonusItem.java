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

/**
 * 
 * Stores boost amount information used in the boost menu.
 *
 */
public final class LoyaltyBonusItem extends RewardItem {

	/** Stores instance for use in the dialog callback */
	public static LoyaltyBonusItem instance = null;
	
	/** Stores an object to represent the catalog of boost items. */
	private static PackageCatalog loyaltyStore = null;
	
	/** An array to store the boost item objects. */
	private BoostItem[] entries = null;
	
	/**
	 * Shows a message dialog that reopens the loyalty bonus list when closed.
	 */
	static void showDialog (String title, String message){
		AlertDialog.Builder bootyDialogConstruction = new AlertDialog.Builder(iXActivity.m_Activity);
		bootyDialogConstruction.setTitle(tX.T(title));
		bootyDialogConstruction.setMessage(tX.T(message));
		bootyDialogConstruction.setIcon(R.drawable.icon);

		bootyDialogConstruction.setPositiveButton("Ok", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog,int whichButton){				
				// Reopens the loyalty list; this needs a LoyaltyBonusItem to have been
				// constructed, since only the constructor sets instance.
				LoyaltyBonusItem.instance.claim();
			}
		});
		
		final AlertDialog dialog = bootyDialogConstruction.create();
		// Flags are set before show() so the window opens fullscreen.
		dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		dialog.show();
		AppUtils.centerDialogText(dialog);
	}
	
	/**
	 * Loads the entries for the Loyalty Bonus store.
	 */
	private void loadEntries () {
		List<BoostItem> allEntries = new ArrayList<BoostItem>();
		// Each entry is refreshed before the installed check. Only installed packages become
		// entries, and each keeps its catalog index for later verification and store lookups.
		for (int idx = 0; idx < PackageCatalog.getCount(); idx++) {
			PackageCatalog.refreshEntry(
					idx);
			if (PackageCatalog.isInstalled(
					idx)
				) {
				allEntries.add(
						new BoostItem(
								idx,
								PackageCatalog.getTitle(
										idx),
										R.drawable.icon));		
			}
		}

		// Make the main menu entries match found items
		entries = new BoostItem[allEntries.size()];
		// The array was sized to the list, so toArray fills it in place.
		allEntries.toArray(
				entries);
	}

	/**
	 * Returns the maximum possible Loyalty Bonus, based on the number of installed games.
	 */
	@Override
	public final int getMaxValue() {
		int numInstalled = PackageCatalog.getInstalledCount();
		// Each installed game is worth 1000 plus 100 for every other installed game, e.g. 3 games
		// give 3 * (1000 + 200) = 3600, 1 game gives 1000 and 0 games give 0.
		int maxAmount = numInstalled * (1000 + (numInstalled - 1) * 100);
		if (BoostManager.getBoostType() == 5) {
			// Boost type 5 pays a flat 1000 per game, e.g. 3 games give 3000.
			maxAmount = 1000 * numInstalled;
		}
		return maxAmount;
	}

	@Override
	public final int getProgress() {
		int fairplayBonusAmount = 0;
		// Sums the cap of every installed entry, verified or not; entries must already be loaded,
		// which the constructor does.
		for (int i=0; i<entries.length; i++) {
			fairplayBonusAmount += entries[i].getCap();
		}
		return fairplayBonusAmount;
	}

	/**
	 * Initiates entries for the Loyalty Bonus store.
	 */
	public LoyaltyBonusItem(String label, Integer icon) {
		super(label, icon, 0);
		// Set before loading so showDialog's callback can reach this item; the most recently
		// constructed item wins.
		instance = this;
		loyaltyStore = new PackageCatalog();
		loadEntries();
	}

	/**
	 * Shows the list of games that earn a Loyalty Bonus.
	 */
	@Override
	public final void claim () {
		// Reloaded on every open so newly installed or removed games are reflected.
		loadEntries();
		// set up the entries so they are checked/etc
		for ( int i = 0;  i < entries.length;  ++i) {
			final BoostItem e = entries[i];
			String amt = BoostManager.formatAmount(
					e.getValue());
			String maxCap = BoostManager.formatAmount(
					e.getCap());
			
			// Check verification status
			if (PackageCatalog.isVerified(
					e.index)) {
				if (BoostManager.getBoostType() == 5) {
					e.name = e.baseName + "\n(" + BoostManager.formatAmount(e.getValue()) + ")";
				} else {
					// With one verified game or fewer there is no bonus part, so only the base
					// 1000 is shown.
					if ((PackageCatalog.getVerifiedCount() <= 1)) {					
						e.name = e.baseName + "\n(" + BoostManager.formatAmount(1000) + ")";
					} else { // Spits out amount for loyalty bonus verification
						// Splits the value into base and bonus, e.g. a value of 1200 reads as 1000
						// + 200 Bonus.
						e.name = e.baseName + "\n(" + BoostManager.formatAmount(1000) + " + "
								+ BoostManager.formatAmount(e.getValue()-1000) + " Bonus)";
					}
				}
			}
			else {
				// Unverified entries show what playing that game would earn.
				e.name = e.baseName + "\n(Play for " + amt + ")";
			}
		}

		// Labels are built on the calling thread; the dialog itself is built on the UI thread.
		iXActivity.m_Activity.runOnUiThread(new Runnable() {
			public final void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
				
				// Get Krill or not
				if (BoostManager.getBoostType() == 5){
					builder.setTitle(tX.T("FREE Krill Boost"));
				} else {
					builder.setTitle(tX.T("Jakyl Loyalty Bonus"));
				}
				builder.setIcon(R.drawable.icon);

				// Copy the entries for the list adapter
				int count = 0;
				// copy holds the same entries in the same order, so a list position also indexes
				// entries.
				for (int i=0; i<entries.length; i++) {
					count++;
				}
				BoostItem [] copy = new BoostItem[count];
				int idx = 0;
				for (int i=0; i<entries.length; i++) {
					copy[idx++] = entries[i];
				}

				ArrayAdapter<BoostItem> adapt = new ArrayAdapter<BoostItem>(iXActivity.m_Activity, android.R.layout.select_dialog_item,android.R.id.text1,copy) {
					// make the text centered instead of left-justified
					public final View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position,convertView,parent);
						TextView tv = (TextView) v.findViewById(android.R.id.text1);
						tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						// Unverified and verified entries get different text colours.
						if (!PackageCatalog.isVerified(copy[position].index)) {
							tv.setTextColor(0xFFCC5A5A);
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
								// which is the list position; it matches entries because copy
								// keeps their order and entries are only reloaded by claim().
								final BoostItem e = entries[which];

								if (!PackageCatalog.isVerified(e.index)) {
									PackageCatalog.openBoostListing(e.index);
								}
								
								// In boost type 5 the boost menu is not reopened after a pick or
								// after Done.
								if (BoostManager.getBoostType() != 5) {
									BoostManager.openBoostMenu();
								}
							}
						});

				builder.setPositiveButton(
						tX.T("Done"),
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which) {
								
								if (BoostManager.getBoostType() != 5) {
									BoostManager.openBoostMenu();
								}
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(
						tX.T("About"),
						new DialogInterface.OnClickListener() {

							public final void onClick(DialogInterface dialog, int which) {
								// Krill boost
								if (BoostManager.getBoostType() == 5) {
									// showDialog's Ok button calls claim(), which brings this list
									// back.
									showDialog("FREE Krill Boost", "Play our other games and get an extra Krill boost. The more games you play, the bigger the boost!");
								} else { // Boost Currency
									showDialog("Jakyl Loyalty Boost", "Play our other games and get an extra boost. The more games you play, the bigger the boost!");
								}
								
								dialog.dismiss();
							}
						});

				final AlertDialog dialog = builder.create();
				dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
				dialog.show();
				AppUtils.centerDialogText(dialog);
			}
		});

	}

	/** Offered unless this is an Amazon build or boost type 6. */
	@Override
	public final boolean isAvailable() {
		// Availability depends on the package name and the boost type, not on fair play.
		return !iXActivity.m_Activity.getPackageName().contains("amazon") && 
				BoostManager.getBoostType() != 6;
	}
}
