/*
 * Endpoint constants for two hosts: the payment portal serves OTP requests, status checks, account
 * lists, subscription cancelling and payment history, while the chat host serves bank-account and
 * receiver checks, sending and retrieving conversations and messages, image upload, and reading
 * and setting message delivery status. All are compile-time constants with no methods, so changing
 * a host means editing each string that uses it.
 */
package lk.bhasha.helakuru.helapay.util;

public class AppConfig {

    public static final String REQUEST_OTP = "https://www.payportal.example/api/v1/otp";

    public static final String GET_BANK_ACCOUNT = "https://chat.appsuite.example/api/v1/checkBankAccounts";

    public static final String CHECK_STATUS_URL = "https://www.payportal.example/api/v1/checkstatus";

    public static final String GET_ACCOUNTS = "https://www.payportal.example/api/v1/getaccounts";

    public static final String CHECK_RECEIVER_URL = "https://chat.appsuite.example/api/v1/checkReceiver";

    public static final String CANCEL_SUBSCRIPTION = "https://www.payportal.example/api/v1/cancelsubscription";

    public final static String PAYMENT_HISTORY_URL = "https://www.payportal.example/api/v1/history";

    public static final String SEND_MESSAGE_URL = "https://chat.appsuite.example/api/v1/sendMessage";

    public static final String RETRIEVE_CONVERSATIONS_URL = "https://chat.appsuite.example/api/v1/retrieveConversations";

    public static final String RETRIEVE_MESSAGE_URL = "https://chat.appsuite.example/api/v1/retrieveMessages";

    public static final String UPLOAD_IMAGE = "https://chat.appsuite.example/api/v1/fileUploader";

    public static final String GET_MESSAGE_STATUS = "https://chat.appsuite.example/api/v1/getMessageStatus";

    public static final String DELIVERY_STATUS = "https://chat.appsuite.example/api/v1/setDeliveryStatus";

}
