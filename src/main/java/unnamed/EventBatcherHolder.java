/*
 * Keeps an EventBatcher in an atomic reference and forwards flush to it; the reference is read
 * once, so a holder with no batcher set flushes nothing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A holder for an {@link EventBatcher}.
 */
public abstract class EventBatcherHolder {
	public final AtomicReference<EventBatcher> batcher = new AtomicReference();

	public abstract EventBatcher createBatcher();

	public final void flush() {
		EventBatcher batcher = this.batcher.get();
		if (batcher != null)
			batcher.flush();
	}
}
