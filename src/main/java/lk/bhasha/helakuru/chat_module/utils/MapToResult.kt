package lk.bhasha.helakuru.chat_module.utils

import lk.bhasha.helakuru.chat_module.utils.states.Results

/**
 * An empty map gives an error result; otherwise the value under key 0 is the success payload, even
 * if null.
 */
object MapToResult : Function1<Map<Int, Results?>, Results> {
    override fun invoke(it: Map<Int, Results?>): Results {
        return if (it.isEmpty()) {
            Results.error(Results.ResultStatus.ERROR, null, "response error")
        } else {
            return Results.success(Results.ResultStatus.SUCCESS, it[0], "response success")
        }
    }
}
