/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package lk.bhasha.helakuru.chat_module.ui.paggin3

class ChatDataSource
