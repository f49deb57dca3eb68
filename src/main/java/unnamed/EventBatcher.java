/*
 * Collects counts per string key in a map guarded by one lock object; flush passes each key and
 * its current count to the subclass's reportCount, then empties the map. The handler is bound to
 * the looper given to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class EventBatcher {
	public final Object lock;
	public Handler handler;
	public HashMap<String, AtomicInteger> pendingCounts;
	public int flushThreshold;
	public boolean scheduled;

	public EventBatcher(final Looper looper) {
		this.lock = new Object();
		this.handler = new Handler(looper);
		this.pendingCounts = new HashMap();
		this.flushThreshold = 1000;
	}

	public abstract void reportCount(String key, int count);

	public final void flush() {
		synchronized (this.lock) {
			Entry entry;
			// The report call sits in the loop's update clause, so it runs only after the body has
			// fetched that entry.
			for (Iterator localIterator = this.pendingCounts.entrySet()
					.iterator(); localIterator.hasNext(); reportCount(
					(String) entry.getKey(),
					((AtomicInteger) entry.getValue()).get())) {
				entry = (Entry) localIterator.next();
			}
			this.pendingCounts.clear();
		}
	}
}
