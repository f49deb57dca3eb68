/*
 * Grants translators a fixed bonus. registerTranslator sets a static bonus of 50000 when the
 * lowercased name and the id match one of a few hardcoded pairs, and records a settings flag;
 * progress equals that bonus. When no bonus is set and a translation is needed, claim asks the
 * user through a dialog, or through a sign-in prompt if they are not signed in. If the user
 * agrees, it opens an email intent carrying the player name, the app name and any registered name
 * and id. isAvailable always returns false.
 */
package unnamed;

import android.content.Intent;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.translation.tX;

/**
 * The translation boost, which fires off an email to us so that we can reward
 * translators with a larger boost.
 */
public final class TranslationBoost extends RewardItem {
	
	private static int translatorBonus = 0;
	private static String translatorName = null;
	private static String translatorId = null;
	
	public static void registerTranslator(final String name, final String id) {
		// Lowercasing makes the name match regardless of case; a null name throws here.
		translatorName = name.toLowerCase();
		translatorId = id;
		
		if ((translatorName.equals("jane roe")) && (id.equals("100000000000000000001"))) {
			translatorBonus = 50000;
		}
		if ((translatorName.equals("john doe")) && (id.equals("JohnDoe"))) {
			translatorBonus = 50000;
		}
		if ((translatorName.equals("alex sample")) && (id.equals("100000000000000000002"))) {
			translatorBonus = 50000;
		}
		
		// Save the flag to always be drawn if we got the bonus
		if (translatorBonus > 0) {
			// The flag is cleared only when no bonus applies and no translation is needed;
			// otherwise an earlier value stays.
			GameSettings.setBoolean("GPGSBTALWAYS", true);
		} else if (tX.isTranslationNeeded() == false) {
			GameSettings.setBoolean("GPGSBTALWAYS", false);
		}
	}
		
	public TranslationBoost(final String title, final Integer icon)
	{
		super(title, icon, 50000);
	}
	
	@Override
	public final int getMaxValue() {
		return 50000;
	}
	
	@Override
	public final int getProgress() {
		return translatorBonus;
	}
	
	@Override
	public final void claim() {
		// Only ask for help while nobody has claimed the bonus and a translation is needed
		if ((translatorBonus <= 0) && (tX.isTranslationNeeded() == true)) {
			final Runnable mailAction = new Runnable() { @Override public void run() {
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"translate@studio.example"}); 
				// The subject ends with the last dot-separated segment of the package name, e.g.
				// a.b.game gives game.
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Translation Help - " + GamesClient.instance.getPlayerName() + " - " + iXActivity.m_Activity.getPackageName().substring(1+iXActivity.m_Activity.getPackageName().lastIndexOf("."))); 
				emailIntent.setType("plain/text"); 
				String bodyText = "I'd be willing to help translate the game into [insert language].";
				if (translatorName != null) {
					bodyText += "\n\n" + translatorName;
				}
				if (translatorId != null) {
					bodyText += "\n\n" + translatorId;
				}
				emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText); 
				iXActivity.m_Activity.startActivity(emailIntent);
			}};
			final String appealText = "We'd appreciate help in improving the translation into your language.\n\nWould you be able to help us?";
			
			if (GamesClient.isSignedIn()) {
				DialogHelper.showTwoButtonDialog(iXActivity.m_Activity, "Translation Improvement", appealText, "Yes, I'd like to help", "No, thanks", mailAction, null);
			} else {
				// Unsigned users see the same appeal with a sign-in request, and mailAction runs
				// only if they accept.
				GamesClient.showSignInPrompt(appealText + "\n\nYou must be signed into Google Play Games in order to help us. Sign in now?", mailAction, null);
			}
		}
	}
	
	@Override
	public final void updateLabel() {
		if (translatorBonus > 0) {
			label = "Thanks for helping translate!\n(" + BoostManager.formatAmount(translatorBonus) + ")";
		} else {
			label = "Help us translate the game\n(Up to " + BoostManager.formatAmount(this.getMaxValue()) + ")";
		}
	}
	
	@Override
	public final boolean isAvailable() {
		// Kill this permanently
		GameSettings.getBoolean("GPGSBTALWAYS");
		return false;
	}
}
