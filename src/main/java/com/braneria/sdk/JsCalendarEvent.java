/*
 * Builds a calendar event from a JSON object. CalendarEventParser copies each key that is present
 * into the private fields. Missing keys leave those fields null, and the getters expose them.
 * Status and transparency strings are matched case-insensitively to enum constants, and recurrence
 * is delegated to JsCalendarRepeatRule's parser. The private constructor means events only come
 * from the parser.
 */
package com.braneria.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper for calendar events
 * 
 * 
 */
final class JsCalendarEvent {

	/** Transparency options */
	public enum Transparency {
		TRANSPARENT("transparent"),
		OPAQUE("opaque");

		final String prop;

		private Transparency(String prop) {
			this.prop = prop;
		}
		
		/**
		 * Any capitalisation of a known value matches, so "Opaque" gives OPAQUE. Every other
		 * string falls through to valueOf, which would only accept an exact constant name, and
		 * each of those already matched above, so unknown strings throw IllegalArgumentException.
		 */
		public static Transparency toEnum(final String prop) {
			if (prop.toLowerCase().equals("transparent")) {
				return TRANSPARENT;
			} else if (prop.toLowerCase().equals("opaque")) {
				return OPAQUE;
			}
			return valueOf(prop);
		}

		@Override
		public final String toString() {
			return prop;
		}
		
	}

	/** Event statuses options */
	public enum Status {
		PENDING("pending"),
		TENTATIVE("tentative"),
		CONFIRMED("confirmed"),
		CANCELLED("cancelled");

		final String status;

		private Status(String status) {
			this.status = status;
		}
		
		/**
		 * Converts a status string into an event status
		 */
		public static Status toEnum(final String status) {
			if (status.toLowerCase().equals("pending")) {
				return PENDING;
			} else if (status.toLowerCase().equals("tentative")) {
				return TENTATIVE;
			} else if (status.toLowerCase().equals("confirmed")) {
				return CONFIRMED;
			} else if (status.toLowerCase().equals("cancelled")) {
				return CANCELLED;
			}
			return valueOf(status);
		}

		@Override
		public final String toString() {
			return status;
		}
	}

	/**
	 * Parser to create a JsCalendarEvent object from a json object
	 *
	 */
	public static class CalendarEventParser implements JsonParser<JsCalendarEvent> {
		
		public JsCalendarEvent parse(JSONObject json) throws JsCalendarRepeatRule.InvalidRuleException, JSONException {
			JsCalendarEvent event = new JsCalendarEvent();

			// The id is the creation time in milliseconds, so two events parsed within the same
			// millisecond share an id.
			event.id = Long.toString(System.currentTimeMillis());
			if (json.has("description")) {
				event.description = json.getString("description");
			}
			if (json.has("location")) {
				event.location = json.getString("location");
			}
			if (json.has("start")) {
				event.start  = json.getString("start");
			}
			if (json.has("end")) {
				event.end = json.getString("end");
			}
			if (json.has("status")) {
				event.status = Status.toEnum(json.getString("status"));
			}
			if (json.has("transparency")) {
				event.transparency = Transparency.toEnum(json.getString("transparency"));
			}
			if (json.has("recurrence")) {
				// Throws JSONException if recurrence is not an object, and the rule parser may
				// throw InvalidRuleException; either one aborts the whole parse.
				JSONObject ruleJson = json.getJSONObject("recurrence");
				JsCalendarRepeatRule.RuleParser repeatRuleParser = new JsCalendarRepeatRule.RuleParser();
				event.recurrence = repeatRuleParser.parse(ruleJson);
			}
			if (json.has("reminder")) {
				event.reminder = json.getString("reminder");
			}
			if (json.has("summary")) {
				event.summary = json.getString("summary");
			}

			return event;
		}

	}

	private String id;
	private String description;
	private String location;
	private String start;
	private String end;
	private Status status;
	private Transparency transparency;
	private JsCalendarRepeatRule recurrence;
	private String reminder;
	private String summary;

	/**
	 * Private, so the only source of events is CalendarEventParser.
	 */
	private JsCalendarEvent() {
	}
	
	public final String getDescription() {
		return description;
	}

	public final String getEnd() {
		return end;
	}

	public final String getId() {
		return id;
	}

	public final String getLocation() {
		return location;
	}

	public final JsCalendarRepeatRule getRecurrence() {
		return recurrence;
	}

	public final String getReminder() {
		return reminder;
	}

	public final String getStart() {
		return start;
	}

	public final Status getStatus() {
		return status;
	}

	public final String getSummary() {
		return summary;
	}

	public final Transparency getTransparency() {
		return transparency;
	}
}
