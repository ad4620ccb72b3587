/*
 * Wraps an Int-keyed response map in a Results: an empty map means an error with null data, and
 * any other map means success carrying the entry at key 0.
 */
package lk.bhasha.helakuru.chat_module.utils

import lk.bhasha.helakuru.chat_module.utils.states.Results

object MapToResult : Function1<Map<Int, Any?>, Results<Any?>> {
    override fun invoke(it: Map<Int, Any?>): Results<Any?> {
        return if (it.isEmpty()) {
            Results.error(Results.ResultStatus.ERROR, null, "response error")
        } else {
            // A non-empty map that lacks key 0 still succeeds, with null data.
            return Results.success(Results.ResultStatus.SUCCESS, it[0], "response success")
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <T> toResults(it: Map<Int, T>): Results<T> = MapToResult(it) as Results<T>
