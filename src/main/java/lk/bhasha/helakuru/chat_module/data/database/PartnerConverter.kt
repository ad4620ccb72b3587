/*
 * Stores a partner list in a single text column as Gson JSON and parses it back when reading.
 */
package lk.bhasha.helakuru.chat_module.data.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lk.bhasha.helakuru.chat_module.data.model.Partner

class PartnerConverter {

    @TypeConverter
    fun partnersToJson(partners : List<Partner>): String?{
        return Gson().toJson(partners)
    }

    @TypeConverter
    fun jsonToPartners(content: String?): List<Partner>{
        // The TypeToken keeps the generic element type, so Gson builds Partner objects instead of
        // generic maps.
        val type = object : TypeToken<List<Partner>>() {}.type
        return Gson().fromJson(content, type)
    }
}
