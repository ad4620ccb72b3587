/*
 * Lists saved bank payment options in a RecyclerView, each row showing a nickname, a masked
 * account number and a radio button, and lets the user pick one. selectedPosition holds the chosen
 * row, and -1 means none. Until the user chooses, the first receiving bank to be bound becomes the
 * selection. A user check records the position, reports the bank to the listener and rebinds every
 * row so only that one stays checked.
 */
package lk.bhasha.helakuru.chat_module.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.chat_module.R;
import lk.bhasha.helakuru.chat_module.listener.SaveBankListener;
import lk.bhasha.helakuru.chat_module.utils.AppHandler;
import lk.bhasha.helakuru.model.PaymentOption;

public class SelectBankAdapter extends RecyclerView.Adapter<SelectBankAdapter.BankViewHolder> {

    public final ArrayList<PaymentOption> banks;
    public int selectedPosition = -1;
    public Context context;
    /**
     * Gates the radio listener: cleared right after a user selection so check changes made while
     * rows are rebound are ignored, and set again when the selected row is rebound.
     */
    public boolean selectionEnabled = true;
    public SaveBankListener listener;

    @SuppressLint("NotifyDataSetChanged")
    public SelectBankAdapter(Context context, SaveBankListener adapterSaveBankListener) {

        this.context = context;
        // The bank list is fixed at construction and is not reloaded afterwards.
        banks = AppHandler.filterBanks(context);
        listener = adapterSaveBankListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {

        PaymentOption bank = banks.get(position);
        // Masks all but the last four characters, for example "1234567890123456" gives "****3456";
        // the card number needs at least four characters for this substring.
        String accountNumber =
                "****" + bank.getCard_no().substring(bank.getCard_no().length() - 4);

        if (holder instanceof BankViewHolder) {
            holder.nicknameText.setText(bank.getNickname());
            holder.accountText.setText(accountNumber);
        }

        if (selectedPosition == position) {

            holder.radioButton.setChecked(true);
            selectionEnabled = true;

        } else if (selectedPosition == -1) {

            // With nothing chosen yet, a receiving bank claims the selection, so rows bound after
            // it in this pass render unchecked.
            if (bank.isReceivingBank()) {
                selectedPosition = position;
            }
            holder.radioButton.setChecked(bank.isReceivingBank());
        } else {

            holder.radioButton.setChecked(false);
        }

        // Attached after setChecked, so the setChecked calls above reach only the listener a
        // recycled button kept from its previous binding.
        holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (selectionEnabled) {

                if (isChecked) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onBankSelected(bank);
                    }
                    selectionEnabled = false;
                    notifyDataSetChanged();
                } else {
                    // Unchecking clears the selection, letting the next bind choose a receiving
                    // bank again.
                    selectedPosition = -1;
                }
            }
        });
    }

    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view =
                LayoutInflater.from(context).inflate(R.layout.component_select_bank_raw, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    public static final class BankViewHolder extends RecyclerView.ViewHolder {

        public TextView nicknameText;
        public TextView accountText;
        public RadioButton radioButton;

        public BankViewHolder(@NonNull View itemView) {
            super(itemView);

            nicknameText = itemView.findViewById(R.id.tv_bank_name_component_bank_row);
            accountText = itemView.findViewById(R.id.tv_account_component_bank_row);
            radioButton = itemView.findViewById(R.id.rb_bank);
        }
    }
}
