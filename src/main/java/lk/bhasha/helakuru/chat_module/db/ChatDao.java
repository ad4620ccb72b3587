/*
 * Room data-access interface over three tables: conversations, chat messages, and checksum rows
 * keyed by conversation. The two LiveData queries re-run and emit again whenever their table
 * changes. The other methods run synchronously, and Room by default refuses to run them on the
 * main thread. Inserts use REPLACE, so writing a row whose primary key already exists replaces the
 * stored row instead of failing.
 */
package lk.bhasha.helakuru.chat_module.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import lk.bhasha.helakuru.chat_module.model.ChatCheckSum;
import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;
import lk.bhasha.helakuru.chat_module.model.RetrieveMessagesResponse;

@Dao
public interface ChatDao {

    /**
     * Lists only conversations with conversationStatus 1. lastMessageTime is stored as text (see
     * ConversationInsertionAdapter), so newest-first order follows string comparison of the stored
     * values.
     */
    @Query("SELECT * FROM tbl_conversations WHERE conversationStatus = 1 ORDER BY lastMessageTime DESC")
    LiveData<List<ConversationsResponse.Conversation>> getAllConversations();

    @Query("SELECT * FROM tbl_conversations WHERE conversationStatus =1 AND hasUnseenMessage =1")
    List<ConversationsResponse.Conversation> getUnSeenMessageConversations();

    @Query("SELECT * FROM tbl_conversations WHERE conversationStatus =1")
    List<ConversationsResponse.Conversation> getAllActiveConversations();

    @Query("SELECT * FROM tbl_conversations WHERE conversationId =:id")
    ConversationsResponse.Conversation getConversationById(String id);

    /**
     * Takes no phone argument and filters only on conversationStatus 0.
     */
    @Query("SELECT * FROM tbl_conversations WHERE conversationStatus =0")
    List<ConversationsResponse.Conversation> getConversationByPhone();


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertConversations(ConversationsResponse.Conversation... conversation);

    @Query("UPDATE tbl_conversations SET conversationStatus =:status WHERE conversationId =:id")
    void updateConversation(int status, String id);

    @Query("UPDATE tbl_conversations SET hasUnseenMessage =:val WHERE conversationId =:id")
    void updateHasUnSeenMessage(int val, String id);

    @Query("DELETE  FROM tbl_conversations")
    void deleteAllConversations();


    @Query("SELECT * FROM tbl_chats WHERE conversationId =:id ORDER BY messageTime ASC")
    LiveData<List<RetrieveMessagesResponse.ChatMessage>> getMessagesByConversation(String id);

    @Query("SELECT * FROM tbl_chats WHERE messageId =:id")
    RetrieveMessagesResponse.ChatMessage getMessageById(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessages(RetrieveMessagesResponse.ChatMessage... messages);

    @Query("DELETE FROM tbl_chats WHERE messageId =:messageId")
    void deleteMessageById(String messageId);


    /**
     * tbl_chats has three separate status columns. This method sets status, while delivery_status
     * and messageStatus are changed by other queries.
     */
    @Query("UPDATE tbl_chats SET status =:status WHERE messageId =:messageId")
    void updateMoneyMessageStatus(int status, int messageId);

    @Query("UPDATE tbl_chats SET delivery_status =:status WHERE messageId =:id")
    void updateDeliveryStatus(int status, int id);

    /**
     * Counts rows that match both the message type and the status. It returns 0, not null, when
     * nothing matches.
     */
    @Query("SELECT COUNT(messageId) FROM tbl_chats WHERE messageType=:tp AND status =:sts")
    int countPendingPayments(String tp, int sts);

    @Query("DELETE  FROM tbl_chats")
    void deleteAllChats();


    @Query("DELETE  FROM tbl_check_sum")
    void deleteAllCheckSums();

    @Query("SELECT * FROM tbl_chats WHERE conversationId =:id AND messageType =3 AND status =:st")
    List<RetrieveMessagesResponse.ChatMessage> getChatMessageByConIdAndStatus(String id, int st);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCheckSum(ChatCheckSum checkSum);

    /**
     * Matches the row on its key, which CheckSumUpdateAdapter binds as conversationId. If no row
     * matches, nothing changes, so the first checksum for a conversation has to go through
     * insertCheckSum.
     */
    @Update
    void updateCheckSum(ChatCheckSum checkSum);

    // Room binds the query argument by this parameter name
    @Query("SELECT * FROM tbl_check_sum WHERE conversationId =:var0")
    ChatCheckSum getCheckSunByConversation(String var0);

    /**
     * Moves delivery_status from 0 or 1 to 2 on messageStatus 1 rows. For example, rows holding 0,
     * 1, 2 and 3 end up as 2, 2, 2 and 3.
     */
    @Query("UPDATE tbl_chats SET delivery_status = 2 WHERE conversationId =:id AND messageStatus = 1 AND (delivery_status = 0 OR delivery_status =1)")
    void setAllMessageStatusSeen(String id);

    /**
     * Room expands the list into one placeholder per id, and an empty list matches no rows.
     */
    @Query("UPDATE tbl_chats SET delivery_status = 2 WHERE messageId IN (:ids)")
    void updateBulkDeleveryStatus(List<String> ids);

    /**
     * userId != uid also drops rows whose userId is NULL, because a comparison with NULL is never
     * true in SQL. When every message is already at 2, the result is an empty array.
     */
    @Query("SELECT messageId FROM tbl_chats WHERE conversationId =:conid AND userId !=:uid AND messageStatus =1 AND delivery_status != 2")
    String[] getNotSeenMessageIds(String conid, String uid);

    @Query("SELECT messageId FROM tbl_chats WHERE conversationId =:conId AND messageStatus =1 AND delivery_status != 2")
    List<String> getMessageIdNotDeliverd(String conId);

    @Query("SELECT * FROM tbl_chats WHERE conversationId =:conId AND userId =:id ORDER BY messageTime DESC LIMIT 1")
    RetrieveMessagesResponse.ChatMessage getLastMessageByConversationIfSeen(String conId, String id);

    @Query("SELECT * FROm tbl_chats WHERE conversationId =:id ORDER BY messageTime DESC LIMIT 1")
    RetrieveMessagesResponse.ChatMessage getLastMessageByConversationId(String id);
}
