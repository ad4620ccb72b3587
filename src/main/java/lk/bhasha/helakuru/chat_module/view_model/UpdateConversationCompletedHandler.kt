/*
 * Shared no-op callback for a completed conversation update that returns Unit.
 */
package lk.bhasha.helakuru.chat_module.view_model

internal object UpdateConversationCompletedHandler : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        // intentionally empty
    }
}
