package lk.bhasha.helakuru.chat_module.data.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import lk.bhasha.helakuru.chat_module.data.model.ImageMessage
import lk.bhasha.helakuru.chat_module.data.model.MoneyMessage

/**
 * The image and money parts of a message, stored as JSON text; null stays null.
 */
class MessageConverter {

    private val gson = Gson()

    @TypeConverter
    fun imageToJson(image: ImageMessage?): String? {
        return image?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun jsonToImage(content: String?): ImageMessage? {
        return gson.fromJson(content, ImageMessage::class.java)
    }

    @TypeConverter
    fun moneyToJson(money: MoneyMessage?): String? {
        return money?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun jsonToMoney(content: String?): MoneyMessage? {
        return gson.fromJson(content, MoneyMessage::class.java)
    }
}
