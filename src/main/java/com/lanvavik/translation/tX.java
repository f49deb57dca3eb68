/*
 * Returns every text unchanged and reports that a translation is needed whenever the default
 * locale's language code is not "en".
 */
package com.lanvavik.translation;

import java.util.Locale;

//
// Text translation: the game ships its text in English and has no other tables, so a text is
// shown as given and a player on another language is one that needs a translation.
//
public final class tX
{
	public static String T(String text)
	{
		return text;
	}

	public static boolean isTranslationNeeded()
	{
		return !"en".equals(Locale.getDefault().getLanguage());
	}
}
