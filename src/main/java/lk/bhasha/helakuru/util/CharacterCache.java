/*
 * Returns one shared single-character String per char, caching them in a SparseArray held only
 * weakly. The garbage collector may drop the whole map at any time, and the next call then starts
 * a new one.
 */
package lk.bhasha.helakuru.util;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class CharacterCache {

    private static WeakReference<SparseArray<String>> cache;

    static {
        cache = new WeakReference<>(new SparseArray<>());
    }

    /**
     * The int is narrowed to its low 16 bits, so 0x10041 returns the same string as 'A'.
     */
    public static String toString(int c) {
        return toString((char) c);
    }

    public static String toString(char c) {
        SparseArray<String> map = cache.get();
        if (map == null) {
            map = new SparseArray<>();
            cache = new WeakReference<>(map);
        }
        if (map != null) {
            String value = map.get(c);
            if (value == null) {
                value = String.valueOf(c);
                map.put(c, value);
            }
            return value;
        }
        return String.valueOf(c);
    }

    public static String toString(char[] c) {
        return String.valueOf(c);
    }
}
