/*
 * Shows contacts in a RecyclerView with a search filter and reports a tapped contact through
 * callbacks. setAdapterData stores one list as both the full source and the shown list; getFilter
 * narrows the source into the shown list, and binding reads only the shown list. Rows show a photo
 * when photoUri is set, else the result of getFirstLatterOfName over a default background.
 */
package lk.bhasha.helakuru.chat_module.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.chat_module.data.model.ContactData
import lk.bhasha.helakuru.chat_module.databinding.ComponentContactListItemBinding
import lk.bhasha.helakuru.chat_module.utils.getFirstLatterOfName
import lk.bhasha.helakuru.chat_module.utils.invisible
import lk.bhasha.helakuru.chat_module.utils.visible
import java.util.Locale

class ContactListAdapter(
    private val context: Context,
    private val callbacks: (ContactData) -> Unit
) : RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>(),Filterable {

    /**
     * Rows shown right now; replaced by each filter result.
     */
    private var contactList: List<ContactData> = mutableListOf()
    /**
     * Unfiltered list that every search starts from, so both narrowing and widening a query work.
     */
    private var dataSource: List<ContactData> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val binding= ComponentContactListItemBinding.inflate(LayoutInflater.from(context),parent,false)
        return ContactViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val data=contactList[position]
        holder.binding.apply {
            tvContactNumber.text= data.phoneNumber
            tvContactName.text=data.contactName
            if (data.photoUri.isNullOrEmpty()){
                // Clears the image left on a recycled row before Glide loads the new one.
                ivContactImage.setImageBitmap(null)
                tvNameLatter.text=getFirstLatterOfName(data.contactName)
                tvNameLatter.visible()
                loadImage(R.drawable.contact_default_background,ivContactImage)
            }else{
                ivContactImage.setImageBitmap(null)
                tvNameLatter.invisible()
                loadImage(data.photoUri,ivContactImage)
            }

            // Captures this row's ContactData, so a tap reports the contact bound here.
            root.setOnClickListener {
                callbacks.invoke(data)
            }
        }

    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            /**
             * Runs on a filter worker thread. A null or empty query gives back the whole source;
             * otherwise a contact matches when its name or number contains the query, ignoring
             * case, so "an" matches "Anne" and "07" matches "0771234567".
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterData=FilterResults()
                val conditionData = if (constraint.isNullOrEmpty()){
                    dataSource
                }
                else{
                    val filterPattern =constraint.toString().lowercase(Locale.ROOT)
                    dataSource.filter {
                        it.contactName!!.lowercase(Locale.ROOT).contains(filterPattern) || it.phoneNumber!!.lowercase(Locale.ROOT).contains(filterPattern)
                    }
                }
                filterData.count=conditionData.size
                filterData.values=conditionData
                return filterData
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs on the UI thread, swaps the shown list for the result, then redraws every
                // row.
                contactList= results?.values as List<ContactData>
                notifyDataSetChanged()
            }
        }
    }

    inner class ContactViewHolder(val binding: ComponentContactListItemBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun setAdapterData(data: List<ContactData>) {
        contactList=data
        this.dataSource=data
        notifyDataSetChanged()
    }

    /**
     * A String is loaded as a circle-cropped bitmap; anything else is cast to Int and loaded as a
     * drawable resource without cropping.
     */
    private fun loadImage(resource:Any?, imageView: ImageView) {
        val builder = if (resource is String) {
            Glide.with(context)
                .asBitmap()
                .circleCrop()
                .load(resource)
        } else {
            Glide.with(context).load(resource as Int)
        }
        builder.into(imageView)
    }
}
