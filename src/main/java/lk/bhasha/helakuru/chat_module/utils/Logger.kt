/*
 * Picks a branch for each of the seven LogType values, and every branch evaluates to an empty
 * string.
 */
package lk.bhasha.helakuru.chat_module.utils

fun logPrinter(logType: LogType, message:String?){
    when(logType){
        LogType.API_LOG -> ""
        LogType.DATA_LOG->""
        LogType.DB_LOG->""
        LogType.DESCRIPTION_LOG ->""
        LogType.EXCEPTION ->""
        LogType.COMMON_LOG ->""
        LogType.UI_LOG->""
    }
}
