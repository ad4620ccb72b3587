/*
 * Adds an encrypted device descriptor to every chat request. It reads the installation id and
 * instant token from two preference stores. It packs them into JSON with the activation tier,
 * platform and version code. The JSON is encrypted with the key taken from the request's
 * "encryptionKey" header and sent in header "b". The key header and the "@headers" marker are then
 * removed from the request passed down the chain.
 */
package lk.bhasha.helakuru.chat_module.data.network

import android.content.Context

import com.google.gson.Gson

import java.util.HashMap

import lk.bhasha.helakuru.util.AppUtil
import lk.bhasha.helakuru.util.Utils

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

abstract class ChatApiIntercepter(private var context: Context) : Interceptor {
    /**
     * Sent as the "ver" entry in text form, so 1270 becomes "1270".
     */
    var VER_CODE=1270
    private  val API_VER = 3
    val ENCRYPTION_KEY="encryptionKey"
    override fun intercept(chain: Interceptor.Chain): Response {
        val preferenceHeaders =
            Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
        val iid: String? = preferenceHeaders.getString("pref_installation_id", "")
        val idToken = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE)
            .getString("pref_instant_token", "")

        var encryptedData: String? = ""

        var originalRequest = chain.request()
        //get the encryption key from headers and encrypt the device info with it
        val key=originalRequest.header(ENCRYPTION_KEY)
        // When the header is absent nothing is encrypted, but "b" is still added and holds an
        // empty string.
        key?.let {
            val data=HashMap<String,String>()
            // The !! turns a null preference value into a NullPointerException inside the
            // interceptor, which fails the call.
            data["iid"]=iid!!
            data["pro-status"]=getActivationStatus()
            data["platform"]="1"
            data["iid-token"]=idToken!!
            data["ver"]= VER_CODE.toString()
            val json=Gson().toJson(data)
            encryptedData=AppUtil.encryptWithRandomKey(key,json)
        }

        //remove the encryption key header from the request
        originalRequest=originalRequest.newBuilder()
            .addHeader("b", encryptedData.orEmpty() )
            .removeHeader("@headers")
            .removeHeader(ENCRYPTION_KEY)
            .build()


        val response = chain.proceed(originalRequest)
        return response
    }

    //get user active status
    private fun getActivationStatus(): String {
        // "ACTIVE" maps to "pro". Any other value, including an empty or missing one, maps to
        // "basic".
        val active = Utils.getActivationStatusFromPreference(context)
        return if (active == "ACTIVE") {
            "pro"
        } else {
            "basic"
        }
    }
}
