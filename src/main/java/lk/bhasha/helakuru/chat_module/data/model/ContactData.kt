/*
 * Holds one contact's name, photo URI and phone number, each optionally null.
 */
package lk.bhasha.helakuru.chat_module.data.model

data class ContactData(
    val contactName: String? = null,
    val photoUri: String? = null,
    val phoneNumber: String? = null

)
