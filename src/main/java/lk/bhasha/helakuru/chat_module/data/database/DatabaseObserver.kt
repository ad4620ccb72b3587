/*
 * Invalidation observer that runs the callback when one of the given tables changes; it only fires
 * after being added to a database's InvalidationTracker.
 */
package lk.bhasha.helakuru.chat_module.data.database

import androidx.room.InvalidationTracker

class DatabaseObserver(private val tables: Array<String>, val callback:() -> Unit) : InvalidationTracker.Observer(tables) {

    private var called = false

    /**
     * The callback runs once for each watched table found in tbl, so it runs twice when two
     * watched tables change together.
     */
    override fun onInvalidated(tbl: MutableSet<String>) {
        tables.forEach {
            if (tbl.contains(it) && !called) {
                callback.invoke()
                called = false
            }
        }
    }
}
