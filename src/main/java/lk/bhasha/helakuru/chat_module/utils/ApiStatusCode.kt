/*
 * Names the server's status codes. The code is a plain constructor parameter rather than a
 * property, so it cannot be read back. Several names share one code, such as C001, C002 and M001,
 * so a code alone does not pick out one name.
 */
package lk.bhasha.helakuru.chat_module.utils

enum class ApiStatusCode(code: String) {

    USER_NOT_IN_HELKURU("R002"),
    USER_REGISTER_IN_HELAKURU("R001"),
    ALREADY_HAS_CONVERSATION("R003"),
    CONVERSATION_NOT_FOUND("C002"),
    HAS_CONVERSATION("C001"),
    MESSAGE_SEND_SUCCESS("M001"),
    MESSAGE_SEND_FAILED("M002"),
    HAS_MESSAGES("C001"),
    MESSAGES_NOT_FOUND("C002"),
    MONEY_SEND_SUCCESS("M001"),
    SENDER_B_A_NOT_FOUND("M003"),
    RECEIVER_B_A_NOT_FOUND("M004"),
    PAYMENT_RETRIEVAL_FAILED("M005"),
    PAYMENT_TRANSFER_FAILED("M006"),
    BANK_ACCOUNT_FOUND("B001"),
    SENDER_BANK_ACCOUNT_FOUND("B003"),
    RECEIVER_BANK_FOUND("B004"),
    UPLOAD_SUCCESS("U001"),
    UPLOAD_FAILED("U002"),
    UNKNOWN_STATE("000"),


    }
