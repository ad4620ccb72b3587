/*
 * Chat partner record; Gson reads partnerId from the JSON key partner_id, and it defaults to zero.
 */
package lk.bhasha.helakuru.chat_module.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Partner(

    var name :String ? = null,
    val image :String?= null,
    var phone:String ? = null,
    @SerializedName(value = "partner_id")
    val partnerId : Int = 0

):Serializable{

}
