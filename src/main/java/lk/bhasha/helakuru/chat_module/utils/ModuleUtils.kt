/*
 * Helpers for the chat module that turn raw inputs into chat objects and display text. Numbers
 * from the device contacts are filtered, rewritten to a 94-prefixed form by
 * getFormattedPhoneNumber and merged per contact. Incoming JSON and locally typed parameters both
 * become ChatItem values: the first carries the server's status, the second a sending status and
 * an id taken from the current time in milliseconds. Display helpers build styled amount and
 * resend spans and conversation preview lines from a ChatItem's type and money status. The
 * functions share no state; the contact and link helpers read the signed-in user's phone or stored
 * chat link through the given Context.
 */
package lk.bhasha.helakuru.chat_module.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import lk.bhasha.helakuru.chat_module.data.model.ChatItem
import lk.bhasha.helakuru.chat_module.data.model.ContactData
import lk.bhasha.helakuru.chat_module.data.model.Conversation
import lk.bhasha.helakuru.chat_module.data.model.ImageMessage
import lk.bhasha.helakuru.chat_module.data.model.MoneyMessage
import lk.bhasha.helakuru.chat_module.data.preference.getEncryptedUserData
import lk.bhasha.helakuru.model.HelakuruUser
import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.CustomTypefaceSpan
import lk.bhasha.helakuru.util.Utils

import org.json.JSONObject

/**
 * Keeps the last nine digits of the digits-only number and prefixes 94, so "077-123 4567" becomes
 * "0771234567", then "771234567", then "94771234567". getContactList only calls it with 10 or 11
 * digits.
 */
fun getFormattedPhoneNumber(phone: String): String {
    var phone = phone
    phone = phone.replace("[^0-9]".toRegex(), "")
    phone = phone.substring(if (phone.length > 9) phone.length - 9 else 9)
    return "94$phone"
}

/**
 * Finds phone rows whose contact display name contains word, rewrites each number and returns one
 * ContactData per contact, with that contact's distinct numbers joined by ", ". A row whose
 * contact id equals the previous kept row replaces the last entry with a merged copy, so rows are
 * only merged when they arrive back to back in display-name order. The signed-in user's own number
 * is left out, and a null or empty cursor yields an empty list.
 */
fun getContactList(context: Context, word: String): List<ContactData> {
    val projection = arrayOf(
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    )
    // The subquery collects every data1 value on rows whose display name matches, and the outer
    // filter keeps phone rows carrying one of those values; the pattern is bound through the ?
    // argument, not spliced into the SQL.
    val selection =
        "data1 IN (SELECT DISTINCT(data1) FROM view_data WHERE display_name  LIKE ?)"
    // Wraps the lower-cased word in % wildcards so it matches anywhere in the name, e.g. "Ann"
    // becomes "%ann%".
    val selectionArgs = arrayOf("%${word.lowercase(Locale.getDefault())}%")
    val cursor = context.contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        projection,
        selection,
        selectionArgs,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
    )
    val contacts: MutableList<ContactData> = ArrayList()
    // An absent user or blank phone gives an empty selfPhone, which turns off the self check
    // below.
    val helakuruUser: HelakuruUser? = Utils.getHelakuruUser(context)
    val selfPhone =
        if (helakuruUser?.phone?.isNotEmpty() == true) helakuruUser?.phone
        else ""
    // Closes early on an empty result; a null cursor skips the loop and also returns the empty
    // list.
    if (cursor != null && cursor.count == 0) {
        cursor.close()
        return contacts
    }
    var oldId = ""
    // Column indexes follow the projection order: 0 name, 1 photo URI, 2 number, 3 contact id.
    while (cursor != null && cursor.moveToNext()) {
        val contactId = cursor.getString(3)
        val number = cursor.getString(2)
        var formatCheck = true
        var formatedNumber = number.replace("[^0-9]".toRegex(), "")
        // Nine-digit mobile numbers only get a leading zero
        if (formatedNumber.length == 9) {
            // A nine-digit number starting with one of these pairs becomes 0-prefixed, e.g.
            // "771234567" to "0771234567", and keeps that local form because formatCheck is
            // cleared; other nine-digit numbers fail the length check and are skipped.
            val prifixArray = arrayOf("70", "71", "72", "73", "74", "75", "76", "77", "78")
            val prifixCheck = formatedNumber.substring(0, 2)
            if (prifixArray.contains(prifixCheck)) {
                formatCheck = false
                formatedNumber = "0$formatedNumber"
            }
        }
        // Check if the number is valid
        if (formatedNumber.length != 10 && formatedNumber.length != 11) continue
        // Ten- and eleven-digit numbers are rewritten to the 94 form, so "0712345678" becomes
        // "94712345678".
        if (formatCheck) {
            formatedNumber = getFormattedPhoneNumber(formatedNumber)
            if (formatedNumber.isEmpty()) continue
        }
        // Check if the number is self
        if (selfPhone?.isNotEmpty() == true && selfPhone == formatedNumber) continue
        // Check if the contact is already added
        if (oldId == contactId) {
            // Example: contact 12 first stored as "94771234567"; its next row "94712345678" is
            // new, so the last entry is removed and re-added as "94771234567, 94712345678", while
            // a repeat of either number is skipped.
            val index = contacts.size - 1
            val oldContact = contacts[index]
            val numbers = oldContact.phoneNumber?.split(", ")
            if (numbers?.contains(formatedNumber) == true) continue
            formatedNumber = "${oldContact.phoneNumber}, $formatedNumber"
            contacts.removeAt(index)
        }
        contacts.add(
            ContactData(
                cursor.getString(0),
                cursor.getString(1),
                formatedNumber
            )
        )
        // oldId changes only for kept rows, so a skipped invalid or self number between two rows
        // of one contact does not stop them merging.
        oldId = contactId
    }
    cursor?.close()
    return contacts
}

/**
 * Returns the first character upper-cased with locale-neutral ROOT rules, or an empty string for a
 * null or empty name.
 */
fun getFirstLatterOfName(name: String?): String {
    return if (!name.isNullOrEmpty())
        name.substring(0, 1).uppercase(Locale.ROOT)
    else ""
}
/**
 * Trims the key and passes it, the data and the AES/ECB/PKCS7Padding transformation to
 * AppUtil.decryptWithRandomKey; any exception is logged and becomes an empty string, so an empty
 * result can mean either failure or empty plain text.
 */
fun decryptApiResponse(key: String, data: String?): String {
    return try {
        AppUtil.decryptWithRandomKey(key.trim(), data, "AES/ECB/PKCS7Padding")
    } catch (e: Exception) {
        logPrinter(LogType.EXCEPTION, e.localizedMessage)
        ""
    }
}

/**
 * Builds a Conversation with id "-1", empty strings, zeros and one null argument.
 */
fun getEmptyConversationObject(): Conversation {
    return Conversation(
        "-1", "", "", "", "",
        0, null, 0
    )
}

/**
 * Dates are written and read as "yyyy-MM-dd HH:mm:ss", the same pattern decodeJsonMessage uses for
 * message_time.
 */
fun getGsonConverter(): Gson {
    val builder = GsonBuilder()
    builder.setDateFormat("yyyy-MM-dd HH:mm:ss")
    return builder.create()
}

/**
 * Builds the local copy of an outgoing message from request parameters: "t" type, "cid"
 * conversation id, "mt" text, and for money "ma" amount and "mf" fee. The id is the current time
 * in milliseconds and the status MESSAGE_STATUS_SENDING. A missing "cid" or "t" makes the casts
 * throw, a non-numeric uid, amount or fee throws NumberFormatException, and an absent "ma" or "mf"
 * leaves that field null.
 */
fun createTempItem(params: Map<String, String>, uid: String, uri: Uri? = null): ChatItem {
    val money: MoneyMessage?
    val image: ImageMessage?
    if (params.get("t") == MESSAGE_TYPE_MONEY) {
        money = MoneyMessage()
        money.amount = params.get("ma")?.toDouble()
        money.status = MONEY_MESSAGE_INITIAL
        money.fee = params.get("mf")?.toDouble()
        image = null
    } else if (params.get("t") == MESSAGE_TYPE_IMAGE) {
        image = ImageMessage()
        // Both s1 and s2 take the local uri string, or null when no uri is given, and isUploded
        // starts false.
        image.s1 = uri?.toString()
        image.s2 = uri?.toString()
        image.isUploded = false
        money = null
    } else {
        money = null
        image = null
    }
    return ChatItem(
        messageId = System.currentTimeMillis().toString(),
        conversationId = params.get("cid") as String,
        messageType = params.get("t") as String,
        userId = uid.toInt(),
        messageText = params.get("mt") ?: "",
        messageImg = image,
        messageTime = Calendar.getInstance().time,
        messageStatus = MESSAGE_STATUS_SENDING,
        messageMoney = money
    )
}

/**
 * Parses a JSON string holding a "message" object into a ChatItem. message_type, messageId,
 * message_status and conversation_id are required; a missing one, a non-numeric message_sender or
 * malformed JSON is logged and gives null. deliveryStatus defaults to 0, and absent text, sender,
 * payment or image fields stay null.
 */
fun decodeJsonMessage(params: String): ChatItem? {
    return try {
        val item = JSONObject(params)
        val message = item.getJSONObject("message")
        val messageType = message.getString("message_type")
        val messageId = message.getString("messageId")
        val messageStatus = message.getInt("message_status")
        val messageText =
            if (message.has("message_text")) message.getString("message_text") else null
        var messageTime: Date? = null
        // message_time is parsed in its own try, so a missing or badly formatted time only leaves
        // messageTime null instead of dropping the whole message.
        try {
            messageTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(message.getString("message_time"))
        } catch (e: Exception) {
            logPrinter(LogType.EXCEPTION, e.message)
        }
        var ccs: String? = null
        if (message.has("ccs")) ccs = message.getString("ccs")
        var deliveryStatus = 0
        if (message.has("deliveryStatus")) deliveryStatus = message.getInt("deliveryStatus")
        val conversationId = message.getString("conversation_id")
        var sender: String? = null
        if (message.has("message_sender")) sender = message.getString("message_sender")
        // Each payment field is read only when present, so a partial message_pay object still
        // yields a MoneyMessage with the absent fields null.
        val money: MoneyMessage? = if (message.has("message_pay")) {
            val moneyJson = message.getJSONObject("message_pay")
            val orderId =
                if (moneyJson.has("order_id")) moneyJson.getString("order_id") else null
            val amount = if (moneyJson.has("amount")) moneyJson.getDouble("amount") else null
            val status = if (moneyJson.has("status")) moneyJson.getInt("status") else null
            val from_bank_account =
                if (moneyJson.has("from_bank_account")) moneyJson.getString("from_bank_account") else null
            val to_bank_account =
                if (moneyJson.has("to_bank_account")) moneyJson.getString("to_bank_account") else null
            val fee = if (moneyJson.has("fee")) moneyJson.getDouble("fee") else null
            val reference =
                if (moneyJson.has("reference")) moneyJson.getString("reference") else null
            val date =
                if (moneyJson.has("date")) moneyJson.getString("date") else null
            val decline_message =
                if (moneyJson.has("decline_message")) moneyJson.getString("decline_message") else null

            MoneyMessage().apply {
                this.orderId = orderId
                this.amount = amount
                this.date = date
                this.decline_message = decline_message
                this.fee = fee
                this.from_bank_account = from_bank_account
                this.to_bank_account = to_bank_account
                this.reference = reference
                this.status = status
            }
        } else null
        val image: ImageMessage? = if (message.has("message_img")) {
            val imageJson = message.getJSONObject("message_img")
            val path =
                if (imageJson.has("s1")) imageJson.getString("s1") else null
            val url =
                if (imageJson.has("s2")) imageJson.getString("s2") else null

            ImageMessage().apply {
                this.s1 = path
                this.s2 = url
            }
        } else null
        return ChatItem(
            messageId = messageId,
            conversationId = conversationId,
            messageType = messageType,
            userId = sender?.toInt(),
            messageText = messageText,
            messageImg = image,
            messageTime = messageTime,
            messageStatus = messageStatus,
            messageMoney = money,
            delivery_status = deliveryStatus
        )
    } catch (e: java.lang.Exception) {
        logPrinter(LogType.EXCEPTION, e.localizedMessage)
        null
    }
}

/**
 * Decodes the image behind uri with ImageDecoder on API 28 and later, or MediaStore's older
 * getBitmap below that. A null uri or any decode failure returns null.
 */
fun getBitmap(context: Context, uri: Uri?): Bitmap? {
    var bitmap: Bitmap?
    if (uri != null) {
        bitmap = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(context.contentResolver, uri)
                ImageDecoder.decodeBitmap(source)
            } else {
                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            }
        } catch (e: Exception) {
            null
        }
        return bitmap
    }
    bitmap = null
    return bitmap
}

/**
 * Splits amountTxt into three styled ranges: the text before the first space, the integer part
 * between that space and the last '.', and that '.' with the decimals. The prefix gets the faded
 * secondary colour and the getBindumathi font, the integer part the main colour at double size,
 * and the decimals the faded secondary colour; both number parts use the product font and get a
 * strikethrough when stripe is true. The text must hold a space with a '.' after it, or the
 * substring or setSpan calls throw.
 */
fun getStyledAmount(
    context: Context,
    amountTxt: String,
    colorMain: String,
    colorSecondry: String,
    stripe: Boolean,
    alpha: Float
): SpannableString {
    val productFont = getProductSansReguler(context)
    val syncFont = getBindumathi(context)
    // Example "Rs. 1,250.00": the space is at 3 and the last '.' at 9, and dot_index plus the
    // length of substring(dot_index, lastIndexOf(".")) always equals that last '.' index, so the
    // ranges are [0,3) "Rs.", [4,9) "1,250" and [9,12) ".00"; the space gets no span.
    val dot_index = amountTxt.indexOf(" ")
    val ss = SpannableString(amountTxt)

    // === Setting the size for the text before the first space ===
    ss.setSpan(RelativeSizeSpan(1f), 0, dot_index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

    // === Setting the color for the text before the first space ===
    val colorCode = android.graphics.Color.parseColor(colorSecondry)
    // alpha is a 0 to 1 fraction scaled to 0 to 255, e.g. 0.5 gives 128; any alpha in
    // colorSecondry itself is replaced.
    val colorWithAlpha: Int = Color.argb(
        (255 * alpha).roundToInt(),
        Color.red(colorCode),
        Color.green(colorCode),
        Color.blue(colorCode)
    )
    ss.setSpan(ForegroundColorSpan(colorWithAlpha), 0, dot_index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

    // === Setting the font family for the text before the first space ===
    ss.setSpan(
        CustomTypefaceSpan(syncFont),
        0, dot_index,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    // === Setting the size for the amount text ===
    ss.setSpan(
        RelativeSizeSpan(2f),
        dot_index + 1,
        dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    // === Setting the color for the amount text ===
    ss.setSpan(
        ForegroundColorSpan(Color.parseColor(colorMain)),
        dot_index + 1,
        dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    // === Setting the font family for the amount text ===
    ss.setSpan(
        CustomTypefaceSpan(productFont),
        dot_index + 1,
        dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    // === Setting the strike through for the amount text if needed ===
    if (stripe) {
        // The strikethrough uses SPAN_EXCLUSIVE_EXCLUSIVE, so unlike the other spans it does not
        // grow over text inserted at its end.
        ss.setSpan(
            StrikethroughSpan(),
            dot_index + 1,
            dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // === Setting the size for the decimal part ===
    ss.setSpan(
        RelativeSizeSpan(1f),
        dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
        amountTxt.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    // === Setting the color for the decimal part ===
    ss.setSpan(
        ForegroundColorSpan(colorWithAlpha),
        dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
        amountTxt.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )

    // === Setting the font family for the decimal part ===
    ss.setSpan(
        CustomTypefaceSpan(productFont),
        dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
        amountTxt.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )
    // === Setting the strike through for the decimal part if needed ===
    if (stripe) {
        ss.setSpan(
            StrikethroughSpan(),
            dot_index + amountTxt.substring(dot_index, amountTxt.lastIndexOf(".")).length,
            amountTxt.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return ss
}

/**
 * Builds the conversation preview line. Non-empty text wins, prefixed with "You: " when isMine.
 * Otherwise the type decides: images give a sent or received phrase, and money messages put the
 * amount in a phrase chosen by status. A pending payment reads "Sent" to the sender but "Pending"
 * to the receiver. Any other type or status leaves the empty string.
 */
fun getLastMessageForConvasation(chatItem: ChatItem, isMine: Boolean): String {
    var mesage: String
    if (!chatItem.messageText.isNullOrEmpty()) {
        mesage = if (isMine) {
            StringBuilder().append("You: ").append(chatItem.messageText).toString()
        } else {
            chatItem.messageText.toString()
        }
    } else {
        mesage = ""
        when (chatItem.messageType) {
            MESSAGE_TYPE_TEXT -> {
                mesage = if (isMine) {
                    StringBuilder().append("You: ").append(chatItem.messageText).toString()
                } else {
                    chatItem.messageText ?: ""
                }
            }

            MESSAGE_TYPE_IMAGE -> {
                mesage = if (isMine) "You: Image sent" else "Image received"
            }

            MESSAGE_TYPE_MONEY -> {
                val money = chatItem.messageMoney
                val status = money?.status
                // Example: a successful payment whose converted amount is "1,000.00" reads "You:
                // Rs.1,000.00 Sent" for the sender and "Rs.1,000.00 Received" for the receiver.
                val amount = money?.amount?.convertDecimalString()
                when (status) {
                    MONEY_MESSAGE_INITIAL -> {
                        mesage =
                            if (isMine) String.format(Locale.getDefault(), "You: Rs.%s Sending", amount) else String.format(
                                Locale.getDefault(),
                                "Rs.%s Receiving",
                                amount
                            )
                    }

                    MONEY_MESSAGE_SUCCESS -> {
                        mesage =
                            if (isMine) String.format(Locale.getDefault(), "You: Rs.%s Sent", amount) else String.format(
                                Locale.getDefault(),
                                "Rs.%s Received",
                                amount
                            )
                    }

                    // Declined, failed-and-refunded and expired payments share one wording.
                    MONEY_MESSAGE_DECLINE,
                    MONEY_FAILED_AND_REFUNDED,
                    MONEY_MESSAGE_EXPIRED -> {
                        mesage =
                            if (isMine) String.format(Locale.getDefault(), "You: Rs.%s Not sent", amount) else String.format(
                                Locale.getDefault(),
                                "Rs.%s Not Received",
                                amount
                            )
                    }

                    MONEY_MESSAGE_PENDING -> {
                        mesage =
                            if (isMine) String.format(Locale.getDefault(), "You: Rs.%s Sent", amount) else String.format(
                                Locale.getDefault(),
                                "Rs.%s Pending",
                                amount
                            )
                    }
                }
            }
        }
    }
    return mesage
}

fun isMyPublicId(link: String, context: Context): Boolean {
    val selfLink = getEncryptedUserData(context, "chat_link")
    if (link.isNotEmpty() && !selfLink.isNullOrEmpty()) {
        val parts = link.replace("https://", "").split("/")
        val selfParts = selfLink.replace("https://", "").split("/")
        try {
            return parts[parts.size - 1] == selfParts[selfParts.size - 1]
        } catch (e: IndexOutOfBoundsException) {
            logPrinter(LogType.EXCEPTION, e.message)
        }
    }
    return false
}

/**
 * Returns the text after the last '/', e.g. "host/u/abc" gives "abc"; the first segment is only
 * logged.
 */
fun getPublicIdFromLink(link: String): String {
    val parts = link.replace("https://", "").split("/")
    logPrinter(LogType.DATA_LOG, "=== " + parts[0])
    return parts[parts.size - 1]
}

/**
 * Decodes the drawable resource fully just to read its size, then converts width and height with
 * dp() into the "w" and "h" entries. The resource has to decode to a bitmap, because a null result
 * throws on the width read.
 */
fun getPlaceHolderSize(img: Int, context: Context): MutableMap<String, Int> {
    val options = BitmapFactory.Options()
    val bitmap = BitmapFactory.decodeResource(context.resources, img, options)
    val map: MutableMap<String, Int> = mutableMapOf()
    map["w"] = (bitmap.width).dp()
    map["h"] = (bitmap.height).dp()
    return map
}

/**
 * The fixed 10 is the length of "Not Sent! ", so the first colour covers that prefix and the
 * second colour plus the underline cover "Resend"; changing the wording means changing the
 * offsets.
 */
fun getResendText(): SpannableString {
    val ss = SpannableString("Not Sent! Resend")
    val ccs = ForegroundColorSpan(Color.parseColor("#65000000"))
    ss.setSpan(ccs, 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    val ccs2 = ForegroundColorSpan(Color.parseColor("#0079FE"))
    ss.setSpan(ccs2, 10, ss.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    val ccs3 = UnderlineSpan()
    ss.setSpan(ccs3, 10, ss.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    return ss
}

/**
 * Returns a ChatItem of the given type with a millisecond-based id, conversation "-1", user -1,
 * status -10, empty text and no image, money or time.
 */
fun createEmptyChatItem(type: String): ChatItem {
    return ChatItem(
        System.currentTimeMillis().toString(),
        "-1", messageType = type,
        userId = -1, messageText = "", messageImg = null, messageTime = null, messageStatus = -10, messageMoney = null
    )
}
