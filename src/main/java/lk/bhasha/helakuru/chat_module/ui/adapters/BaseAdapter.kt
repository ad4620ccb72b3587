/*
 * Base RecyclerView adapter whose subclasses must take their data through setData.
 */
package lk.bhasha.helakuru.chat_module.ui.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    abstract fun setData(data:T)
}
