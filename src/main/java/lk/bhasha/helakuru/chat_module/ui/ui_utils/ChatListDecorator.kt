/*
 * Sets the vertical spacing of chat rows from the constructor's top and bottom values, adding 70
 * pixels above date rows.
 */
package lk.bhasha.helakuru.chat_module.ui.ui_utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ChatListDecorator(
    val bottom :Int=30,
    val top :Int =10
):RecyclerView.ItemDecoration(){

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        if(view.tag.toString() === TAG_DATE){
            // With the defaults, a date row gets 80 above and 30 below, and other rows get 10 and
            // 30.
            outRect.top=top+70
            outRect.bottom=bottom

        }else{
            outRect.top=top
            outRect.bottom=bottom

        }
    }
}
