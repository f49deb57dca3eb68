/*
 * Turns a JSON object describing a calendar recurrence into a rule object that callers read
 * through getters. RuleParser.parse is the only code that creates and fills instances. It first
 * reads the interval, expiry and exception dates. Then, depending on the frequency, it reads the
 * matching integer lists and range-checks them with one RangeValidator subclass per field.
 * Frequency maps text to constants, RepeatRuleColumn holds the JSON key names, and every parse
 * failure surfaces as InvalidRuleException.
 */
package com.braneria.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields absent from the JSON, or not read for the chosen frequency, stay null, so callers of the
 * array and string getters must handle null; interval is never below 1 after a successful parse.
 */
final class JsCalendarRepeatRule {

	private int[] daysInMonth;
	private int[] daysInWeek;
	private int[] daysInYear;
	private String[] exceptionDates;
	private String expires;
	private Frequency frequency;
	private int interval;
	private int[] monthsInYear;
	private int[] weeksInMonth;
	
	/**
	 * Private so instances come only from RuleParser, which assigns the fields directly.
	 */
	private JsCalendarRepeatRule() {
		
	}
	
	/**
	 * Copies the JSON array under tag into an int array in the same order; the loop only walks the
	 * indexes backwards. An empty array gives a zero-length result, and a JSONException is thrown
	 * when the value is not an array or an element cannot be read as an int.
	 */
	private static int[] fromJsonToIntArray(final JSONObject obj, final String tag) throws JSONException {
		final JSONArray array = obj.getJSONArray(tag);
		final int[] result = new int[array.length()];
		
		for (int i = result.length - 1; i >= 0; --i) {
			result[i] = array.getInt(i);
		}
		return result;
	}

	/**
	 * Same as fromJsonToIntArray but for strings; the values get no format check.
	 */
	private static String[] fromJsonToStringArray(final JSONObject obj, final String tag) throws JSONException {
		final JSONArray array = obj.getJSONArray(tag);
		final String[] result = new String[array.length()];
		
		for (int i = result.length - 1; i >= 0; --i) {
			result[i] = array.getString(i);
		}
		return result;
	}
	
	/**
	 * Checks elements from last to first and stops at the first failure, so for daysInWeek [1, 9,
	 * 7] the error names 7, not 9; an empty array passes.
	 */
	private static void validateRange(final int[] array, final RangeValidator validator) throws InvalidRuleException {
		for (int i = array.length - 1; i >= 0; --i) {
			validator.validate(array[i]);
		}
	}

	public final int[] getDaysInMonth() {
		return this.daysInMonth;
	}
	 
	public final int[] getDaysInWeek() {
		return this.daysInWeek;
	}
	
	public final int[] getDaysInYear() {
		return this.daysInYear;
	}
	
	public final String[] getExceptionDates() {
		return this.exceptionDates;
	}
	
	public final String getExpires() {
		return this.expires;
	}
	
	public final Frequency getFrequency() {
		return this.frequency;
	}
	
	public final int getInterval() {
		return this.interval;
	}
	
	public final int[] getMonthsInYear() {
		return this.monthsInYear;
	}

	public final int[] getWeeksInMonth() {
		return this.weeksInMonth;
	}
	
	@SuppressWarnings("serial")
	public static class InvalidRuleException extends Exception {
		public InvalidRuleException(final String message) {
			// Every message gets this prefix, e.g. "Calendar Recurrence Rule is invalid because 9
			// is invalid. daysInWeek must be between [0,6]".
			super("Calendar Recurrence Rule is invalid because " + message);
		}
	}
	
	/**
	 * Each subclass only passes its field name and bounds to validateBetweenAndThrow.
	 */
	abstract static class RangeValidator {

		static final int MIN_DAY_IN_MONTH = -30;
		static final int MAX_DAY_IN_MONTH = 31;
		static final int MIN_DAY_IN_WEEK = 0;
		static final int MAX_DAY_IN_WEEK = 6;
		static final int MIN_DAY_IN_YEAR = -364;
		static final int MAX_DAY_IN_YEAR = 365;
		static final int MIN_MONTH_IN_YEAR = 1;
		static final int MAX_MONTH_IN_YEAR = 12;
		static final int MIN_WEEK_IN_MONTH = -3;
		static final int MAX_WEEK_IN_MONTH = 4;

		public abstract void validate(int value) throws InvalidRuleException;
		
		public void validateBetweenAndThrow(final int value, final String field, final int rangeStart, final int rangeEnd)
				throws InvalidRuleException {
			// Checked only when assertions are enabled.
			assert rangeStart <= rangeEnd;
			// Bounds are inclusive: for daysInMonth, -30, 0 and 31 pass while -31 and 32 throw.
			if (value < rangeStart || value > rangeEnd) {
				throw new InvalidRuleException(value + " is invalid. " + field + " must be between ["  + rangeStart + ","
						+ rangeEnd + "]");
			}
		}
		
	}
	
	public static class DayInMonthValidator extends RangeValidator {

		public void validate(final int ordinaryDigit) throws InvalidRuleException {
			validateBetweenAndThrow(ordinaryDigit, "daysInMonth", MIN_DAY_IN_MONTH, MAX_DAY_IN_MONTH); 
		}
	}
	
	public static class DayInWeekValidator extends RangeValidator {
		
		public void validate(final int ordinaryDigit) throws InvalidRuleException {
			validateBetweenAndThrow(ordinaryDigit, "daysInWeek", MIN_DAY_IN_WEEK, MAX_DAY_IN_WEEK);
		}
	}

	public static class DayInYearValidator extends RangeValidator {
		
		public void validate(final int ordinaryDigit) throws InvalidRuleException {
			validateBetweenAndThrow(ordinaryDigit, "daysInYear", MIN_DAY_IN_YEAR, MAX_DAY_IN_YEAR);
		}
	}
	
	public static class MonthInYearValidator extends RangeValidator {
		
		public void validate(final int ordinaryDigit) throws InvalidRuleException {
			validateBetweenAndThrow(ordinaryDigit, "monthsInYear", MIN_MONTH_IN_YEAR, MAX_MONTH_IN_YEAR);
		}
	}
	
	public static class WeekInMonthValidator extends RangeValidator {
		
		public void validate(final int ordinaryDigit) throws InvalidRuleException {
			validateBetweenAndThrow(ordinaryDigit, "weeksInMonth", MIN_WEEK_IN_MONTH, MAX_WEEK_IN_MONTH);
		}
	}
	
	public static class RuleParser implements JsonParser<JsCalendarRepeatRule> {
		
		/**
		 * Every key in params is optional; missing ones leave the defaults.
		 */
		public JsCalendarRepeatRule parse(JSONObject params) throws InvalidRuleException {
			final JsCalendarRepeatRule rule = new JsCalendarRepeatRule();
			
			try {
				// Default used when no interval key is given; a supplied value of 0 or less is
				// rejected below.
				rule.interval = 1;
				if (params.has(RepeatRuleColumn.INTERVAL)) {
					rule.interval = params.getInt(RepeatRuleColumn.INTERVAL); 
					if (rule.interval <= 0) {
						throw new InvalidRuleException("Calendar recurrence rule interval must be a position integer (>= 1)");
					}
				}
				if (params.has(RepeatRuleColumn.EXPIRES)) {
					rule.expires = params.getString(RepeatRuleColumn.EXPIRES);
				}
				if (params.has(RepeatRuleColumn.EXCEPTION_DATES)) {
					rule.exceptionDates = fromJsonToStringArray(params, RepeatRuleColumn.EXCEPTION_DATES); 
				}
				// Without a frequency key no list field is read at all.
				if (params.has(RepeatRuleColumn.FREQUENCY)) {
					final String freq = params.getString(RepeatRuleColumn.FREQUENCY);
					// An unrecognised string makes toEnum throw IllegalArgumentException, which
					// the catch below turns into InvalidRuleException.
					rule.frequency = Frequency.toEnum(freq);
				
					// Only the lists that belong to the frequency are read and validated; other
					// list keys in params are ignored, and DAILY reads none.
					if (rule.frequency == Frequency.WEEKLY) {
						if (params.has(RepeatRuleColumn.DAYS_IN_WEEK)) {
							rule.daysInWeek = fromJsonToIntArray(params, RepeatRuleColumn.DAYS_IN_WEEK); 
							validateRange(rule.daysInWeek, new DayInWeekValidator());
						}
					} else if (rule.frequency == Frequency.MONTHLY) {
						if (params.has(RepeatRuleColumn.DAYS_IN_MONTH)) {
							rule.daysInMonth = fromJsonToIntArray(params, RepeatRuleColumn.DAYS_IN_MONTH);
							validateRange(rule.daysInMonth, new DayInMonthValidator());
						}
						if (params.has(RepeatRuleColumn.WEEKS_IN_MONTH)) {
							rule.weeksInMonth = fromJsonToIntArray(params, RepeatRuleColumn.WEEKS_IN_MONTH);
							validateRange(rule.weeksInMonth, new WeekInMonthValidator());
						}
					} else if (rule.frequency == Frequency.YEARLY) {
						if (params.has(RepeatRuleColumn.DAYS_IN_YEAR)) {
							rule.daysInYear = fromJsonToIntArray(params, RepeatRuleColumn.DAYS_IN_YEAR);
							validateRange(rule.daysInYear, new DayInYearValidator());
						}
						if (params.has(RepeatRuleColumn.MONTHS_IN_YEAR)) {
							rule.monthsInYear = fromJsonToIntArray(params, RepeatRuleColumn.MONTHS_IN_YEAR);
							validateRange(rule.monthsInYear, new MonthInYearValidator());
						}
					}
					
				}
				return rule;
			} catch (Exception e) {
				// Any exception from the try, including JSONException for wrongly typed values, is
				// rethrown as InvalidRuleException built from its message.
				throw new InvalidRuleException(e.getMessage());
			}
		}
		
	}
	
	/**
	 * toString gives the lower-case text form used in the JSON.
	 */
	public enum Frequency {
		DAILY("daily"),
		WEEKLY("weekly"),
		MONTHLY("monthly"),
		YEARLY("yearly");
		
		final String freq;
		
		Frequency(final String freq) {
			this.freq = freq;
		}

		@Override
		public final String toString() {
			return this.freq;
		}
		
		/**
		 * Compares the lower-cased input with each text form, so "Weekly" and "WEEKLY" both map to
		 * WEEKLY. Other input goes to valueOf, which accepts only an exact constant name and
		 * otherwise throws IllegalArgumentException. A null src throws NullPointerException.
		 */
		public static Frequency toEnum(final String src) {
			return src.toLowerCase().equals("daily") ? DAILY :
				src.toLowerCase().equals("weekly") ? WEEKLY :
				src.toLowerCase().equals("monthly") ? MONTHLY :
				src.toLowerCase().equals("yearly") ? YEARLY : Frequency.valueOf(src);
		}
	}
	
	/**
	 * JSON key names read by RuleParser.
	 */
	interface RepeatRuleColumn {
		 String INTERVAL = "interval";
		 String EXPIRES = "expires";
		 String EXCEPTION_DATES = "exceptionDates";
		 String FREQUENCY = "frequency";
		 String DAYS_IN_MONTH = "daysInMonth";
		 String DAYS_IN_WEEK = "daysInWeek";
		 String DAYS_IN_YEAR = "daysInYear";
		 String MONTHS_IN_YEAR = "monthsInYear";
		 String WEEKS_IN_MONTH = "weeksInMonth";
	}
}
