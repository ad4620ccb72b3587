/*
 * Describes one chat message, used both as a row of the Room chat table and as a Gson and
 * Serializable model. messageId is the primary key, and some JSON names differ from the Kotlin
 * names. The image and money payloads are object-typed columns, so they need type converters
 * registered on the database. clone gives a shallow copy.
 */
package lk.bhasha.helakuru.chat_module.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * The composite index starts with conversationId, so lookups by conversation can use it.
 */
@Entity(tableName = "chat", indices = [Index("conversationId", "messageId")])
data class ChatItem(

    @PrimaryKey
    var messageId: String,
    val conversationId: String?=null,
    val ccs: String?=null,
    val messageType: String?=null,

    /** message details PlainMessage ********************/
    /** message_text holds all the message*/
    @SerializedName("userID")
    val userId: Int?=0,

    var messageText: String?=null,

    @SerializedName("message_img")
    @ColumnInfo(name = "message_img")
    var messageImg: ImageMessage?,

    @ColumnInfo(name = "created_timestamp")
    var messageTime: Date?=null,
    @ColumnInfo(name = "message_status")
    var messageStatus: Int?=0,

    @ColumnInfo(name = "message_money")
    var messageMoney: MoneyMessage?=null,

    @SerializedName("deliveryStatus")
    var delivery_status: Int?=0
) : Serializable , Cloneable {

    /**
     * Object.clone copies fields shallowly, so the clone shares its Date and message payload
     * objects with the original.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
