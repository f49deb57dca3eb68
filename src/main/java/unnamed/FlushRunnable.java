package unnamed;

/**
 * A {@link Runnable} that flushes the event buffer.
 */
public final class FlushRunnable implements Runnable {
	final EventBatcher eventBatcher;

	public FlushRunnable(EventBatcher eventBatcher) {
		this.eventBatcher = eventBatcher;
	}

	@Override
	public final void run() {
		// Clearing scheduled and flushing under one lock keeps them together. The flush's own lock
		// re-entry is allowed.
		synchronized (eventBatcher.lock) {
			eventBatcher.scheduled = false;
			eventBatcher.flush();
		}
	}
}
