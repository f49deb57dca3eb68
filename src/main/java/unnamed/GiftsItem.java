/*
 * Builds the gifts entry of the boost menu: progress comes from GamesClient.getRequestScore
 * against a fixed cap of 20000, and claiming opens a list of three gift options. The constructor
 * must run first, because it sets the static instance and the static gifts array that both the
 * list dialog and showDialog read. Picking an option posts its Runnable to the UI thread, which
 * makes one GamesClient call and swallows any exception. Done returns to the boost menu, and About
 * shows a message whose Ok button reopens this list through instance.claim().
 */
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

public final class GiftsItem extends RewardItem {

	/** Instance reference required for the dialog callback */
	private static GiftsItem instance = null;

	/** Storage for gift options */
	private static GiftOption[] gifts = null;

	/**
	 * Fixed cap, equal to the 20000 passed to the superclass constructor, so a request score of
	 * 20000 or more makes the inherited isComplete return true.
	 */
	@Override
	public final int getMaxValue() {
		return 20000;
	}

	@Override
	public final int getProgress() {
		return GamesClient.getRequestScore();
	}

	/**
	 * Class to store gift menu options and actions.
	 *
	 */
	final class GiftOption {
		public String text;
		public int	icon;
		public Runnable action;

		public GiftOption(String text, Integer icon, Runnable action) {
			this.text = text;
			this.icon = icon;
			this.action = action;
		}		

		/**
		 * ArrayAdapter renders each row from toString, so the translated text is what the list
		 * shows.
		 */
		@Override
		public final String toString() {
			return tX.T(this.text);
		}
	}

	/**
	 * Shows a dialog that reopens the gift menu when closed.
	 * @param title the dialog title
	 * @param message the dialog message
	 */
	static void showDialog (String title, String message) {
		AlertDialog.Builder bootyDialogConstruction = new AlertDialog.Builder(iXActivity.m_Activity);
		bootyDialogConstruction.setTitle(tX.T(title));
		bootyDialogConstruction.setMessage(tX.T(message));
		bootyDialogConstruction.setIcon(R.drawable.icon);

		// Ok calls claim on the stored instance, so this dialog needs a GiftsItem to have been
		// constructed first; otherwise instance is null.
		bootyDialogConstruction.setPositiveButton(tX.T("Ok"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton){
				GiftsItem.instance.claim();
			}
		});

		final AlertDialog dialog = bootyDialogConstruction.create();
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		dialog.show();
		AppUtils.centerDialogText(dialog);
	}    

	/**
	 * Creates the gifts item and its menu options.
	 * @param text the title of the item
	 * @param icon the item's icon resource
	 */
	public GiftsItem(String text, Integer icon) {
		// The maximum is fixed at 20000, matching getMaxValue.
		super(text, icon, 20000);
		// Stored statically so the static showDialog callback can reach this item; a later
		// construction replaces both this and the gifts array.
		instance = this;

		// Each action catches every exception, so a failing GamesClient call is dropped instead of
		// propagating out of the UI-thread task.
		final Runnable sendGift = new Runnable() {
			public final void run() {
				try {
					GamesClient.sendGiftIntent(
							tX.T("Send a Gift")
						);
				} catch (Exception fuse) {}
			}
		};

		final Runnable makeWish = new Runnable() {
			public final void run() {
				try {
					GamesClient.sendWishIntent(
							tX.T("Send a Wish")
						);
				} catch (Exception fuse) {}
			}
		};

		final Runnable showInbox = new Runnable() {
			public final void run() {
				try {
					GamesClient.showRequests();
				} catch (Exception fuse) {}
			}
		};
		
		// Menu item list
		gifts = new GiftOption[] {
				new GiftOption("Send a Gift", R.drawable.icon, sendGift),
				new GiftOption("Make a Wish", R.drawable.icon, makeWish),
				new GiftOption("Inbox", R.drawable.icon, showInbox)
		};
	}

	/**
	 * Shows the gift menu.
	 */
	@Override
	public final void claim () {
		// Building and showing the dialog is posted to the UI thread, so claim may be called from
		// another thread.
		iXActivity.m_Activity.runOnUiThread(new Runnable() {
			public final void run() {

				final AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
				builder.setTitle(tX.T("Gifts and Wishes!"));
				builder.setIcon(R.drawable.icon);

				// List adapter for the gift options
				final
				ArrayAdapter<GiftOption> adapt = new ArrayAdapter<GiftOption>(iXActivity.m_Activity, android.R.layout.select_dialog_item,android.R.id.text1,gifts) {
					// make the text centered instead of left-justified
					public final View getView (int position, View convertView, ViewGroup parent) {
						// super.getView inflates or reuses the row and sets its text; gravity and
						// colour are set again on each call because recycled rows are passed back
						// in.
						View v = super.getView(position,convertView,parent);
						TextView tv = (TextView) v.findViewById(android.R.id.text1);
						tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						tv.setTextColor(0xFFB1CC3A);
						return v;
					}
				};

				builder.setAdapter(
						adapt,
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which) {
								try {
									// The adapter was built directly on gifts, so which indexes it
									// in the same order: 0 runs sendGift, 1 makeWish, 2 showInbox.
									// The action is posted, so it runs after this click callback
									// returns.
									iXActivity.m_Activity.runOnUiThread(gifts[which].action);
								} catch (Exception derp) {}
							}
						});

				builder.setPositiveButton(tX.T("Done"), new DialogInterface.OnClickListener(){
					public final void onClick(DialogInterface dialog, int which) {
						BoostManager.openBoostMenu();
						dialog.dismiss();
					}
				});

				builder.setNegativeButton(tX.T("About Gifts"), new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						// Uses showDialog, whose Ok button calls claim again and so reopens this
						// list.
						showDialog("About Gifts", "Go ahead, be generous and send a gift to a friend! Or Make a Wish and ask a friend to send you a gift.");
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

	/** Offered when gifting is available. */
	@Override
	public final boolean isAvailable () {
		return GamesClient.isGiftingAvailable();
	}
}
