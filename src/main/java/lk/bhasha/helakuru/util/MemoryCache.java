/*
 * Keeps Bitmaps in memory by string id, bounded by an estimated byte total rather than by entry
 * count. The map is access-ordered, because the third LinkedHashMap argument is true, so iteration
 * starts at the entry least recently read or written. put evicts from that end until the total is
 * back under the limit, which defaults to a quarter of the VM's maximum heap unless setLimit
 * changes it.
 */
package lk.bhasha.helakuru.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    /**
     * The synchronized wrapper makes single calls atomic; put also locks on the map so that size
     * bookkeeping, iteration and eviction run as one step.
     */
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<>(10, 1.5f, true));
    private long currentSize = 0;
    private long limit = 1000000;


    public MemoryCache() {
        setLimit(Runtime.getRuntime().maxMemory() / 4);
    }

    public void setLimit(long new_limit) {
        limit = new_limit;
        Log.i("MemoryCache", "MemoryCache will use up to " + limit / 1024. / 1024. + "MB");
    }

    public Bitmap get(String id) {
        try {
            if (!cache.containsKey(id))
                return null;
            return cache.get(id);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Replacing an id first subtracts the old bitmap's size so it is not counted twice. Example:
     * with limit 100 and entries A(40) and B(40), A being older, putting C(40) brings the total to
     * 120, so A is removed and the total drops to 80. A single bitmap larger than the limit
     * empties the whole cache, including itself.
     */
    public void put(String id, Bitmap bitmap) {
        synchronized (cache) {
        try {
            if (cache.containsKey(id))
                currentSize -= getSizeInBytes(cache.get(id));
            cache.put(id, bitmap);
            currentSize += getSizeInBytes(bitmap);
            Log.i("MemoryCache", "cache size=" + currentSize + " length=" + cache.size());

            if (currentSize > limit) {
                Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();//least recently accessed item will be the first one iterated  
                while (iter.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iter.next();
                    currentSize -= getSizeInBytes(entry.getValue());
                    iter.remove();
                    if (currentSize <= limit)
                        break;
                }
                Log.i("MemoryCache", "Clean cache. New size " + cache.size());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        }
    }

    public void clear() {
        try {
            cache.clear();
            // The map is cleared before the counter is reset, so the byte total ends at zero.
            currentSize = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The estimate is row bytes times height; a null bitmap counts as zero bytes.
     */
    long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
