/*
 * Asks a ChatAdapter to rebind the single row at the given position.
 */
package lk.bhasha.helakuru.chat_module.utils

import lk.bhasha.helakuru.chat_module.ui.adapters.ChatAdapter

fun notifyItemAt(adapter: ChatAdapter, index: Int) {
    adapter.notifyItemChanged(index)
}
