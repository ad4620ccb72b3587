package lk.bhasha.helakuru.chat_module.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lk.bhasha.helakuru.chat_module.databinding.ComponentSelectBankRawBinding
import lk.bhasha.helakuru.model.PaymentOption

/**
 * Shows payment options as a radio list; pos is the index checked at start, and a value outside 0
 * until bankList.size leaves no row checked.
 */
class BankAccountAdapter(private val context: Context,pos:Int,private val bankList: List<PaymentOption>, private val callback: (PaymentOption) -> Unit) :
    RecyclerView.Adapter<BankAccountAdapter.BankItemViewHolder>() {
    private var selectedPosition:Int = pos

    inner class BankItemViewHolder(val binding: ComponentSelectBankRawBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankItemViewHolder {
        val binding = ComponentSelectBankRawBinding.inflate(LayoutInflater.from(context))
        return BankItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return bankList.size
    }

    override fun onBindViewHolder(holder: BankItemViewHolder, position: Int) {
        val data = bankList[position]
        holder.binding.apply {
            tvBankNameComponentBankRow.text = data.nickname
            // Four asterisks go before card_no, so card_no "1234" shows as "****1234".
            val accountNumber="****"+data.card_no
            tvAccountComponentBankRow.text =accountNumber
            // Only the stored selection is checked; other rows are unchecked as they are rebound,
            // so the new state shows up only when rows bind again. The listener of the row's
            // previous binding is taken off first, so checking a recycled row does not report its
            // old position.
            rbBank.setOnCheckedChangeListener(null)
            rbBank.isChecked=selectedPosition==position
            rbBank.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked){
                    // Fires only on a change to checked, so unchecking a row never calls the
                    // callback.
                    setSelectedBankDataToList(position)
                }
            }
        }
    }



    private fun setSelectedBankDataToList(pos:Int){
        selectedPosition=pos
        callback.invoke(bankList[pos])
    }

}
