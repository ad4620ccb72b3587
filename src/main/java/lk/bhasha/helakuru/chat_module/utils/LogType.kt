/*
 * Categories of log output, one chosen for each call to logPrinter.
 */
package lk.bhasha.helakuru.chat_module.utils

enum class LogType{
    API_LOG,
    EXCEPTION,
    DATA_LOG,
    DB_LOG,
    DESCRIPTION_LOG,
    COMMON_LOG,
    UI_LOG
}
