/*
 * Defines the Room table conversation, with one row per conversation keyed by conversationId in
 * column conId.
 */
package lk.bhasha.helakuru.chat_module.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Status and unseen-message flag default to 0 while other optional fields default to null; var
 * fields can be updated in place before the row is saved again.
 */
@Entity(tableName = "conversation")
data class Conversation(
    @PrimaryKey
    @ColumnInfo(name = "conId")
    val conversationId: String,
    val conversationType: String? = null,
    var userNumber: String? = null,
    @ColumnInfo(name = "last_message_text")
    var lastMessageText: String? = null,
    @ColumnInfo(name = "last_message_time")
    var lastMessageTime: String? = null,
    @ColumnInfo(name = "active")
    var conversationStatus: Int? = 0,
    var partners: List<Partner>? = null,
    @ColumnInfo(name = "new_msgs")
    var hasUnseenMessage: Int? = 0
) : Serializable
