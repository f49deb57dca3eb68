/*
 * Mutable request record whose iteration walks the items set directly; items must be assigned
 * before iterating, or a NullPointerException follows.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public final class AdRequestData implements Iterable<AdItem> {
	public String contentUrl;
	String templateName;
	boolean isCached;
	int retryCount;
	public int priority;
	public long timeout = -1;
	Set<AdItem> items;
	public String sourceUrl;
	AdData dataSource;

	@Override
	public final Iterator<AdItem> iterator() {
		return items.iterator();
	}
}
