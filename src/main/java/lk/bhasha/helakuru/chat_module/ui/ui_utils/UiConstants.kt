/*
 * Holds the chat screens' extra keys, type codes, dialog and transaction results, a money format
 * and the row tags that ChatListDecorator checks.
 */
package lk.bhasha.helakuru.chat_module.ui.ui_utils

const val EXTRA_KEY_DATA="data"
const val TYPE_PHONE_NUMBER =1
const val TYPE_LINK =2
const val EXTRA_KET_RESULT  = "result"
const val EXTRA_KET_TYPE  = "type"

const val TYPE_NEW_CONVERSATION =1
const val TYPE_EXISTING_CONVERSATION =2
const val TYPE_NEW_CONVERSATION_BY_LINK =3
const val TYPE_TRANSFER_ELIGIBLE = 4



const val DIALOG_RESULT_YES = 1
const val DIALOG_RESULT_NO = 0
const val DIALOG_RESULT_CHAT = 1
const val DIALOG_RESULT_SEND_MONEY = 2

const val TYPE_CHECK_TRANSFER = 3

const val RESULT_CANCEL_TRANSACTION = 0
const val RESULT_DO_TRANSACTION = 1

/**
 * Groups digits by three and keeps up to two decimals, so 1234567.891 prints as 1,234,567.89 in an
 * English locale.
 */
val decimalPattern:java.text.DecimalFormat= java.text.DecimalFormat("##,###.##")
val TAG_DATE="date_tag"
val TAG_CHAT= "chat_tag"
