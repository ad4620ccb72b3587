/*
 * Encrypts and decrypts the sensitive text fields of Conversation and ChatItem rows through
 * AppUtil. Both functions edit the given objects in place and return a new list holding those same
 * objects. decryptTables undoes encryptTable field by field: the conversation's phone and last
 * message, each partner's name and phone, and a chat item's text and money details.
 */
package lk.bhasha.helakuru.chat_module.utils

import android.content.Context

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.util.AppUtil

/**
 * Because editing is in place, the caller's objects hold ciphertext afterwards, and passing them
 * twice encrypts twice. Elements that are neither Conversation nor ChatItem match no branch and
 * are left out, so a list of three holding one other type returns two.
 */
fun <T> encryptTable(data: List<T>, context: Context): List<T> {

    val encryptedData = mutableListOf<T>()

    data.forEach {

        when (it) {

            is Conversation -> {
                val messageText = it.lastMessageText
                val partner = it.partners
                val conversationPhone = it.userNumber

                // Null fields are skipped and stay null, while non-null ones, even empty strings,
                // go through AppUtil.encrypt.
                if (conversationPhone != null) {
                    val encryptedPhone = AppUtil.encrypt(context, conversationPhone)
                    it.userNumber = encryptedPhone
                }

                if (messageText != null) {
                    val text = AppUtil.encrypt(context, messageText)
                    it.lastMessageText = text
                }

                // Partners are edited in place, so assigning the same list back to partners
                // afterwards leaves the reference as it was.
                partner?.forEach { partner ->
                    val partnerName = partner.name
                    val partnerNumber = partner.phone

                    if (partnerName != null) {
                        val encryptedName = AppUtil.encrypt(context, partnerName)
                        partner.name = encryptedName
                    }
                    if (partnerNumber != null) {
                        val encryptedNumber = AppUtil.encrypt(context, partnerNumber)
                        partner.phone = encryptedNumber
                    }
                }


                it.partners = partner
                encryptedData.add(it)
            }

            is ChatItem -> {

                val messageText = it.messageText
                val messageMoney = it.messageMoney

                if (messageText != null) {
                    val encryptedMessage = AppUtil.encrypt(context, messageText)
                    it.messageText=    encryptedMessage
                }
                if (messageMoney != null) {
                    // Money details are encrypted by their own encrypt method, not by AppUtil
                    // directly.
                    val encryptedMoneyMessage = messageMoney.encrypt(context)
                    it.messageMoney =  encryptedMoneyMessage
                }
                encryptedData.add(it)

            }
        }
    }

    return encryptedData
}



/**
 * Like encryptTable, this changes the given objects in place and drops elements of any other type.
 */
fun <T> decryptTables(data: List<T>, context: Context): List<T> {

    val decryptedData = mutableListOf<T>()


    data.forEach {

        when (it) {

            is Conversation -> {
                val messageText = it.lastMessageText
                val conversationPhone = it.userNumber

                // Unlike partner fields, these two are passed to AppUtil.decrypt even when empty.
                if (messageText != null ) {
                    val decryptedText = AppUtil.decrypt(context, messageText)
                    it.lastMessageText =  decryptedText
                }
                if (conversationPhone != null ) {
                    val decryptedPhone = AppUtil.decrypt(context, conversationPhone)
                    it.userNumber =  decryptedPhone
                }

                val partner = it.partners
                partner?.forEach { partner ->
                    val partnerName = partner.name
                    val partnerNumber = partner.phone
                    if (partnerName != null) {
                        // Empty partner names and numbers stay empty without calling
                        // AppUtil.decrypt, so a partner stored with a blank name reads back blank.
                        val decryptedName =
                            if (partnerName.isEmpty()) {
                                ""
                            } else {
                                AppUtil.decrypt(context, partnerName)
                            }
                        partner.name =  decryptedName
                    }
                    if (partnerNumber != null) {
                        val decryptedNumber =
                            if (partnerNumber.isEmpty()) {
                                ""
                            } else {
                                AppUtil.decrypt(context, partnerNumber)
                            }
                        partner.phone =  decryptedNumber
                    }
                }
                it.partners =  partner
                decryptedData.add(it)
            }
            is ChatItem -> {

                val messageText = it.messageText
                val messageMoney = it.messageMoney

                if (messageText != null) {
                    val decryptedMessage = AppUtil.decrypt(context, messageText)

                    it.messageText =  decryptedMessage

                }
                if (messageMoney != null) {
                    // This is the counterpart of the money details' encrypt call used when
                    // storing.
                    val decryptedMoneyMessage = messageMoney.decrypt(context)
                    it.messageMoney =  decryptedMoneyMessage
                }
                decryptedData.add(it)

            }
        }
    }
    return decryptedData

}
