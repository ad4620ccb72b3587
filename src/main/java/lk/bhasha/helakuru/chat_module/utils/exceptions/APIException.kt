/*
 * A concrete subtype of the sealed ChatExceptions that adds nothing beyond the message.
 */
package lk.bhasha.helakuru.chat_module.utils.exceptions

class APIException<T> : ChatExceptions<T>() {
}
