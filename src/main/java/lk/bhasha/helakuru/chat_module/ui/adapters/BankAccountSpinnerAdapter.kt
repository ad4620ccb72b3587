/*
 * Fills a spinner of bank accounts from a list of PaymentOption, each labelled as its nickname
 * followed by four asterisks and its card_no, so nickname "Savings" with card_no "1234" reads
 * "Savings****1234". The ArrayAdapter base is given no strings; count and labels both come from
 * bankList, and getAccounts hands that same list back so a caller can turn a selected position
 * into its PaymentOption.
 */
package lk.bhasha.helakuru.chat_module.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import lk.bhasha.helakuru.chat_module.R
import lk.bhasha.helakuru.model.PaymentOption

class BankAccountSpinnerAdapter(
    private val context: Context,
    private val bankList: List<PaymentOption>,
    val resource: Int
): ArrayAdapter<String>(context, resource) {


    fun getAccounts():List<PaymentOption>{
        return bankList
    }

    @SuppressLint("ViewHolder", "SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled view when there is one, else inflates the layout passed as resource;
        // that layout is expected to hold a TextView with id tv_text, and a null lookup leaves the
        // row unlabelled.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val tvName = view.findViewById<TextView>(R.id.tv_text)
        tvName?.text = "${bankList[position].nickname}"+"****${bankList[position].card_no}"
        // The closed spinner shows white centred text with a bank icon on the left and a dropdown
        // arrow on the right, 13 pixels from the text.
        tvName?.setTextColor(context.resources.getColor(R.color.white))
        tvName?.gravity = Gravity.CENTER
        tvName?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
            R.drawable.icon_bank_white
        ),null,
            ContextCompat.getDrawable(context,R.drawable.icon_white_dropdown)
            ,null)
        tvName?.compoundDrawablePadding=13
        return view
    }

    @SuppressLint("ViewHolder", "SetTextI18n")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val tvName = view.findViewById<TextView>(R.id.tv_text)
        tvName?.text = "${bankList[position].nickname}"+"****${bankList[position].card_no}"
        // Dropdown rows get black text and no icons.
        tvName?.setTextColor(context.resources.getColor(R.color.black))
        tvName?.gravity = Gravity.CENTER
        return view
    }

    override fun getCount(): Int {
        return bankList.size
    }
}
