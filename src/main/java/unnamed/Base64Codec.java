/*
 * Wraps Android's Base64 with DEFAULT flags, so encoded text carries line breaks. decode turns
 * malformed input into null, while decodeStrict lets the IllegalArgumentException through.
 */
package unnamed;

import android.util.Base64;

public final class Base64Codec
{
	public static String encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	// null when the text is not Base64
	public static byte[] decode(String text)
	{
		try
		{
			return decodeStrict(text);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public static byte[] decodeStrict(String text)
	{
		return Base64.decode(text, Base64.DEFAULT);
	}
}
