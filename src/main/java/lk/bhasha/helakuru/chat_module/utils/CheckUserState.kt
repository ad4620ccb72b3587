/*
 * Registration-check results, each exposing its server string through code.
 */
package lk.bhasha.helakuru.chat_module.utils

enum class CheckUserState(val code: String) {
    USER_NOT_IN_HELKURU("R002"),
    USER_REGISTER_IN_HELAKURU("R001"),
    ALREADY_HAS_CONVERSATION("R003"),
    UNKNOWN_STATE("000")
}
