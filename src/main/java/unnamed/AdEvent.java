/*
 * Carries an event type and a data map, empty at construction, that callers fill.
 */
package unnamed;

public final class AdEvent {
	public enum EventType {
		EXPANDED,
		CLOSED,
		CLICKED,
		RESIZED,
		OTHER,
	}

	final EventType type;
	final ObjectMapHolder eventData = new ObjectMapHolder();

	public AdEvent(final EventType type) {
		this.type = type;
	}
}
