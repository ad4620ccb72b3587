/*
 * Shared callback that drops any conversation-update error without logging it.
 */
package lk.bhasha.helakuru.chat_module.view_model

internal object UpdateConversationErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // do nothing
    }
}
