/*
 * Saves and reads single string values in the same binary preference store that ChatApiIntercepter
 * reads the installation id from. Values are stored exactly as passed in. A read of a missing key
 * returns null.
 */
package lk.bhasha.helakuru.chat_module.data.preference

import android.content.Context

import com.ironz.binaryprefs.Preferences

import lk.bhasha.helakuru.util.Utils

 fun saveEncryptedData(context: Context,key: String, value:String?) {
    val prefs: Preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
    prefs.edit()
        .putString(key,value).apply()
}

 fun getEncryptedUserData(context: Context,key:String):String?{
    val prefs: Preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
    return prefs.getString(key, null)
}

const val KEY_MY_CHAT_LINK="chat_link"
const val KEY_LAST_UPDATE_TIME="last_conversation_sync_time"
