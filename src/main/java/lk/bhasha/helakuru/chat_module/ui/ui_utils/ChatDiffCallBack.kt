/*
 * Tells DiffUtil how two chat lists differ. Rows are paired as the same item by messageId, and a
 * pair counts as unchanged only when the whole items are equal.
 */
package lk.bhasha.helakuru.chat_module.ui.ui_utils

import androidx.recyclerview.widget.DiffUtil

import lk.bhasha.helakuru.chat_module.data.model.ChatItem

class ChatDiffCallBack(
    private val oldList: List<ChatItem>,
    private val newList: List<ChatItem>
): DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity rests on messageId alone, so an item whose other fields change is still matched
        // to its old row.
        return oldList[oldItemPosition].messageId == newList[newItemPosition].messageId
    }

    /**
     * Contents are judged by comparing the whole items, so a changed item is rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
