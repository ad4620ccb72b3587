/*
 * A stateless error callback that reads the throwable's localized message and discards it.
 */
package lk.bhasha.helakuru.chat_module.view_model

internal object MessagesErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.localizedMessage
    }
}
