/*
 * A HashMap whose get also removes the entry, so each stored value can be read once and any later
 * get for that key returns null.
 */
package lk.bhasha.helakuru.chat_module.utils;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class RemovableHashMap<Key, Value> extends HashMap<Key, Value> {

    // returns the value and removes its entry from the map
    @Nullable
    @Override
    public Value get(@Nullable Object key) {
        Value value = super.get(key);
        this.remove(key);

        return value;
    }
}
