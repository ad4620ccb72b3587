/*
 * A sealed base holding only a mutable, nullable message; its subtypes must live in this package.
 */
package lk.bhasha.helakuru.chat_module.utils.exceptions

sealed class ChatExceptions<T> {
    var message: String? = null
        get() = field
        set(value) {
            field = value
        }
}
