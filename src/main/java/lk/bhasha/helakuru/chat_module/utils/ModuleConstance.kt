/*
 * Shared chat codes and patterns: message types as strings, send and delivery statuses,
 * money-message states, push types, page size, regexes and date formatters.
 */
package lk.bhasha.helakuru.chat_module.utils

import java.text.SimpleDateFormat
import java.util.Locale

const val MESSAGE_TYPE_TEXT="1"
const val MESSAGE_TYPE_IMAGE="2"
const val MESSAGE_TYPE_MONEY="3"
const val MESSAGE_STATUS_FAILED=0
const val MESSAGE_STATUS_SUCCESS=1
const val MESSAGE_STATUS_RESEND=-1
const val MESSAGE_STATUS_SENDING=100
/**
 * Matches only strings made wholly of ASCII letters, plus, minus, comma, @, # and spaces, so "ab,
 * cd" matches and "a1" does not.
 */
const val REGAX_FOR_LETTERS_AND_SYMBOLES="^[a-zA-Z\\+\\-,@# ]+\$"
val REGEX_FOR_LINKS=(
        "(([A-Za-z]{3,9}:(?://)?)(?:[-;:&=+\$,\\w]+@)?[A-Za-z0-9.-]+" +
        "|(?:www\\.|[-;:&=+\$,\\w]+@)[A-Za-z0-9.-]+)" +
        "((?:/[+~%/.\\w-]*)?\\??(?:[-+=&;%@.\\w]*)#?(?:[.!/\\\\\\w]*))?").toRegex()
const val CDN_PREFIX="https://media-cdn.example/"
const val PUSH_TYPE_MESSAGE=3
const val PAYMENT_STATUS_UPDATE=2
const val DELIVERY_STATUS_DELIVERD=1
const val DELIVERY_STATUS_SEEN=2
const val DELIVERY_STATUS_SENT=0
const val MESSAGE_TYPE_DELIVERY=1
const val MONEY_FAILED_AND_REFUNDED=3
const val MONEY_MESSAGE_SUCCESS=1
const val MONEY_MESSAGE_INITIAL=0
const val MONEY_MESSAGE_DECLINE=2
const val MONEY_MESSAGE_PENDING=4
const val MONEY_MESSAGE_EXPIRED=5
val PAGIN_LIMIT=50


val DATE_FORMATTER= SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
val DATE_ONLY_FORMATTER= SimpleDateFormat("yyyy-MM-dd")
val SHORT_DATE_FORMAT= SimpleDateFormat("EEE, dd MMM",Locale.US)
val DATE_FORMAT_WITH_MONTH_NAME= SimpleDateFormat("yyyy MMMM dd",Locale.US)
/**
 * This equals 86,400,000, which fits in an Int.
 */
val MILLISECONDS_FOR_DAY=24*60*60*1000
const  val VIEW_TYPE_DATE="12"
