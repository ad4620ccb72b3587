/*
 * Compile-time constants for the chat module: the endpoint addresses for conversations, messages,
 * uploads, receiver checks, delivery and message status, chat links and bank accounts, plus an
 * encryption switch. Every endpoint except SET_RECEIVING_ACCOUNT uses one host and version path,
 * so moving that host means editing each string by hand.
 */
package lk.bhasha.helakuru.chat_module.utils;

public class AppConfig {
    public static final String RETRIEVE_CONVERSATIONS_URL = "https://chat.messaging.example/api/v1/retrieveConversations";
    public static final String RETRIEVE_MESSAGE_URL = "https://chat.messaging.example/api/v1/retrieveMessages";
    public static final String SEND_MESSAGE_URL = "https://chat.messaging.example/api/v1/sendMessage";
    public static final String UPLOAD_IMAGE = "https://chat.messaging.example/api/v1/fileUploader";
    public static final String CHECK_RECEIVER_URL = "https://chat.messaging.example/api/v1/checkReceiver";
    public static final String DELIVERY_STATUS = "https://chat.messaging.example/api/v1/setDeliveryStatus";
    public static final String GET_MESSAGE_STATUS = "https://chat.messaging.example/api/v1/getMessageStatus";
    public static final String GET_CHAT_LINK = "https://chat.messaging.example/api/v1/CreateChatLink";
    public static final String CHECK_RECEIVER_BY_LINK = "https://chat.messaging.example/api/v1/checkReceiverByPBID";
    public static final String GET_BANK_ACCOUNT = "https://chat.messaging.example/api/v1/checkBankAccounts";
    public static final String SET_RECEIVING_ACCOUNT = "https://www.wallet.example/api/v1/receivingaccount";

    /**
     * A static final boolean set from a literal is a compile-time constant that javac copies into
     * every class that reads it, so changing it means recompiling those classes, not only this
     * one.
     */
    public final static boolean ENCRYPTION_ENABLE = true;

}
