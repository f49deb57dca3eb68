/*
 * Holds an upper-cased promo code, its value, and a validity window in epoch milliseconds. The
 * start comes from the given day and month, while the year and the end day are constants set in
 * the constructor.
 */
package unnamed;

import android.util.Log;

import java.util.Calendar;

public final class PromoCode {
	String code;
	int value;
	long startMillis;
	long endMillis;

	public PromoCode(String aCode, int aValue, int startDay, int month) {
		try {
			code = aCode.toUpperCase();
			value = aValue;
			Calendar start = Calendar.getInstance();
			// month is 1-based and Calendar months are 0-based, so month 3 becomes index 2. The
			// time of day stays at the moment getInstance() was called.
			start.set(2014, month - 1, startDay);
			startMillis = start.getTimeInMillis();
			Calendar end = Calendar.getInstance();
			end.set(2014, 8 - 1, 31);
			endMillis = end.getTimeInMillis();
		} catch (Exception e) {
			new StringBuilder("iXPromoCode Exception ").append(e).append(" ").append(Log.getStackTraceString(e));
		}
	}
}
