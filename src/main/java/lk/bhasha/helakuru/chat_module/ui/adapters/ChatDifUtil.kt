/*
 * Compares two ChatItem lists for DiffUtil so a RecyclerView updates only rows that changed. Item
 * identity uses ChatItem's own equality, while content sameness checks just messageId,
 * delivery_status, messageStatus, messageTime and messageText.
 */
package lk.bhasha.helakuru.chat_module.ui.adapters

import androidx.recyclerview.widget.DiffUtil
import lk.bhasha.helakuru.chat_module.data.model.ChatItem

class ChatDifUtil(
    private val oldList: List<ChatItem>,
    private val newList: List<ChatItem>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // A matched pair reports changed contents when any one of these five fields differs; other
        // fields of ChatItem are not compared here.
        val sameMessageId = oldItem.messageId == newItem.messageId
        val sameReadStatus = oldItem.delivery_status == newItem.delivery_status
        val sameMessageStatus = oldItem.messageStatus == newItem.messageStatus
        val sameMessageTime = oldItem.messageTime == newItem.messageTime
        val sameMessageText = oldItem.messageText == newItem.messageText
        return (sameMessageId && sameReadStatus && sameMessageStatus && sameMessageTime && sameMessageText)
    }
}
