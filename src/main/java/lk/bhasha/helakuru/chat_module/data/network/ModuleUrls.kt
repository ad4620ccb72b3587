/*
 * Holds the absolute endpoint addresses used by ChatApiClient. Because they are full URLs, they
 * set the host of each request whatever the Retrofit base URL is. All share one chat host except
 * the receiving-account endpoint, which sits on a separate host with its own pin entry in
 * NetworkFactory.
 */
package lk.bhasha.helakuru.chat_module.data.network

const val URL_GET_CONVERSATIONS="https://chat.app.example/api/v1/retrieveConversations"
const val URL_LINK_CHECK="https://chat.app.example/api/v1/checkReceiverByPBID"
const val URL_SEND_MESSAGES="https://chat.app.example/api/v1/sendMessage"
const val URL_RETRIVE_MESSAGES="https://chat.app.example/api/v1/retrieveMessages"
const val URL_CREATE_CHAT_LINK="https://chat.app.example/api/v1/CreateChatLink"
const val URL_READ_STATUS="https://chat.app.example/api/v1/setDeliveryStatus"
const val URL_UPLOAD_MEDIA="https://chat.app.example/api/v1/fileUploader"
const val URL_CHECK_RECEIVER="https://chat.app.example/api/v1/checkReceiver"
const val URL_CHECK_BANK_ACCOUNTS="https://chat.app.example/api/v1/checkBankAccounts"
const val URL_GET_MONEY_STATUS="https://chat.app.example/api/v1/getMessageStatus"
const val URL_SET_RECEIVING_BANK_ACCOUNT="https://www.pay.example/api/v1/receivingaccount"
