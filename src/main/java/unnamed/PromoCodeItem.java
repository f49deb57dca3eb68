package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.mx.mX;
import com.lanvavik.translation.tX;
import com.lanvavik.whaletrailfrenzy.R;

/**
 * 
 * Stores boost amount information used in the boost menu.
 *
 */
public final class PromoCodeItem extends RewardItem {

private final static int MAX_CODE_VALUE = 2500;

/** List of valid promo codes. */
PromoCode[] codes = null;	

@Override
public final int getMaxValue() {
	return MAX_CODE_VALUE;
}

@Override
public final int getProgress() {
    int promoCodeValue = GamesClient.getPromoValue();    
    // Values outside 0 to 2500 count as 0, so a negative or oversized bonus shows no progress.
    return (promoCodeValue >= 0 && promoCodeValue <= MAX_CODE_VALUE) ? promoCodeValue : 0;
}

/**
 * Shows a dialog for entering a promo code.
 */
@Override
public final void claim () {
	AlertDialog.Builder bootyDialogConstruction = new AlertDialog.Builder(iXActivity.m_Activity);
	bootyDialogConstruction.setTitle(tX.T("Promo Code"));
	bootyDialogConstruction.setMessage(tX.T("Enter Promo Code:"));
	final EditText controlInput = new EditText(iXActivity.m_Activity);
	bootyDialogConstruction.setIcon(R.drawable.icon);
	
	// Loaded with promoCode stuff
	bootyDialogConstruction.setPositiveButton(tX.T("Ok"), new DialogInterface.OnClickListener() {		
		public void onClick(DialogInterface dialog,int whichButton){
			
			// Set once a matching, unexpired code has been applied
			boolean failed = false;			
			String passCode = controlInput.getText().toString();									
			// Uppercased so entry is case-insensitive against the upper-case codes.
			passCode = passCode.toUpperCase();

			if (codes != null) {
				for (int i=0; i<codes.length; i++) {
					// The first matching code is applied and the loop stops, so at most one code
					// is applied per entry.
					if (validateCode (passCode, codes[i])) {
						ApplyOutcome (codes[i], passCode);
						failed = true;
						break;
					}
				}
			}
						
			if (!failed) {
				BoostManager.showInfoDialog(
						tX.T("Invalid or expired code"),
						tX.T("Sorry but that promo code is invalid or has expired. Please check that you have entered it correctly."));
			} else {
				BoostManager.openBoostMenu();
			}
		}
	});
	// The input field is attached before create() so it appears in the dialog.
	bootyDialogConstruction.setView(controlInput);
	final AlertDialog dialog = bootyDialogConstruction.create();
	dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
	dialog.show();
	AppUtils.centerDialogText(dialog);
}


/** Checks whether the entered code matches the promo code and is still valid.
 * @param code the entered code
 * @param details the promo code to check against
 */
private boolean validateCode (String code, PromoCode details) {
	
	// validate parameters
	boolean outcome = (
			(code != null && code.isEmpty() == false) &&
			(details.code.equals(code.toUpperCase()))
		);
	
	// valid code.
	if (outcome) {
		
        // A matching code passes only from startMillis on and, unless
        // endMillis is 0, before endMillis.
        long currTime = System.currentTimeMillis();                
        long startMillis = details.startMillis;
        long endMillis = details.endMillis;            
        outcome = (
        		(currTime >= startMillis) && 
        		((endMillis == 0) || (currTime < endMillis))
        	); 
	}
               
    return outcome;
}

/**
 * Grants the reward of a promo code.
 * @param info the matched promo code
 * @param code the entered code
 */
private void ApplyOutcome (PromoCode info, String code) {
	// The entered code is passed on together with the value and end time of the matched code.
	GamesClient.setPromoCode(code, info.value, info.endMillis);    
}

/**
 * Updates the cap text label for the prompt.
 */
@Override
public final void updateLabel () {
	// Shorthand -> amount of boost currency
	
	/** The amount left for use with Promo boosts */
	int promoCodeValue = getProgress();
	
	// How the amount is formatted
	if (promoCodeValue > 0) {
		// With zero progress the label is left as it was.
		String res = BoostManager.formatAmount(promoCodeValue);
		this.label = tX.T(super.title) + "\n(" + res + ")";
	}
}

public PromoCodeItem (String label, Integer icon) {
	// The maximum is fixed at 2500, matching MAX_CODE_VALUE.
	super(label, icon, 2500);
			
    // Promo codes accepted by this item
    codes = new PromoCode[] {
        new PromoCode("BRAZIL14",	2500, 14, 7),
        new PromoCode("CONCRETE",	2000, 31, 8),
        new PromoCode("FREE1500",	1500, 31, 8),
        new PromoCode("ABSTRACT",	1000, 31, 8),
        new PromoCode("GETBONUS",	 500, 31, 8),
    };
}	

/** Available for display in the UI or not. */
@Override
public final boolean isAvailable () {
	return mX.IsPlayingFair() && BoostManager.getBoostType() != 6;
}
		
@Override
public final boolean isComplete () {
	// Complete as soon as any promo bonus is recorded, not only when the maximum is reached.
	return (getProgress() > 0);
}
}
