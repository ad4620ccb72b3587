/*
 * Stores one ccs string per conversation in Room; conversationId is the primary key, so each
 * conversation has at most one row.
 */
package lk.bhasha.helakuru.chat_module.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "conversationCcs")
data class ConversationCcs(
    val ccs: String,
    @PrimaryKey
    val conversationId: String
) : Serializable
