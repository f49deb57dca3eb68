/*
 * Backs a concurrent map with the preferences store and the file system. Removing an entry deletes
 * its preference, which is keyed by the entry's local file path rather than the map key, and also
 * deletes the file at that path. Inserts skip expired entries and may first evict one entry chosen
 * by timestamp.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map of cache entries whose changes are mirrored into the "tapjoyCacheData" preferences.
 */
public final class DiskBackedCache extends ConcurrentHashMap {
    /**
     * At -1 the eviction check in putEntry never matches, since size is never negative.
     */
    private int capacity = -1;
    private Context context;

    public DiskBackedCache(Context context) {
        this.context = context;
        this.capacity = -1;
    }

    /**
     * Returns null and touches nothing when the key is absent; otherwise the preference is
     * committed before the file is deleted and the map entry removed.
     */
    public final CacheEntry removeEntry(Object key) {
        CacheEntry result = null;
        if (containsKey(key)) {
            SharedPreferences.Editor edit = this.context.getSharedPreferences("tapjoyCacheData", Context.MODE_PRIVATE).edit();
            edit.remove(((CacheEntry) get(key)).localFilePath);
            edit.commit();
            String filePath = ((CacheEntry) get(key)).localFilePath;
            // A null or empty path skips file deletion.
            if (filePath != null && filePath.length() > 0) {
                FileUtil.deleteFileOrDirectory(new File(filePath));
            }
            result = (CacheEntry) super.remove(key);
        }
        return result;
    }

    public final CacheEntry putEntry(String key, CacheEntry value) {
        CacheEntry result = null;
        // Expiration is compared in whole seconds. For example, expirationTime 1000 with the clock
        // at 999999 ms (999 s) is kept; null or expired values return null and change nothing.
        if (value != null && value.expirationTime > System.currentTimeMillis() / 1000) {
            // Make room before adding when the cache is full
            if (size() == capacity) {
                long oldestTimestamp = -1;
                String oldestKey = "";
                // Tracks a candidate key, replacing it when the tracked timestamp is 0 or the
                // entry's timestamp is smaller, then evicts the candidate through removeEntry so
                // its file is removed too.
                for (Object item : entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    long nextTimestamp;
                    String nextKey;
                    long timestamp = ((CacheEntry) entry.getValue()).timestamp;
                    if (oldestTimestamp == 0 || timestamp < oldestTimestamp) {
                        nextKey = (String) entry.getKey();
                        nextTimestamp = timestamp;
                    } else {
                        nextKey = oldestKey;
                        nextTimestamp = oldestTimestamp;
                    }
                    oldestKey = nextKey;
                    oldestTimestamp = nextTimestamp;
                }
                removeEntry(oldestKey);
            }
            SharedPreferences.Editor edit = this.context.getSharedPreferences("tapjoyCacheData", Context.MODE_PRIVATE).edit();
            edit.putString(value.localFilePath, value.toJson().toString());
            // commit writes synchronously, so the preference is stored before the map is updated
            // and the previous value is returned.
            edit.commit();
            result = (CacheEntry) super.put(key, value);
        }
        return result;
    }

    /**
     * Clearing and both replace forms throw, while put and remove route through the mirrored
     * methods; a put with a non-String key or a non-CacheEntry value fails with
     * ClassCastException.
     */
    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object put(Object key, Object value) {
        return putEntry((String) key, (CacheEntry) value);
    }

    @Override
    public final Object remove(Object key) {
        return removeEntry(key);
    }

    @Override
    public final Object replace(Object k, Object v) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean replace(Object k, Object o, Object nv) {
        throw new UnsupportedOperationException();
    }
}
