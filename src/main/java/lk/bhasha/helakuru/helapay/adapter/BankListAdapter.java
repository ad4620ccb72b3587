/*
 * Shows a RecyclerView list of saved payment options, each row with its nickname and a masked card
 * number, and lets the user delete one. Deletion goes through a static weak reference to the
 * hosting AccountListDialog. The constructor captures that reference only when its context is that
 * dialog. The row holder can then call removeAccount without keeping the dialog alive.
 */
package lk.bhasha.helakuru.helapay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.activity.AccountListDialog;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.util.Utils;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {
    private final ArrayList<PaymentOption> paymentOptions;
    private final LayoutInflater inflater;
    /**
     * Static, so the most recently constructed adapter whose context is an AccountListDialog sets
     * it for all instances.
     */
    private static WeakReference<AccountListDialog> weakReference;
    private Context mContext;

    public BankListAdapter(Context mContext, ArrayList<PaymentOption> paymentOptions) {
        this.paymentOptions = paymentOptions;
        this.mContext = mContext;

        if (mContext instanceof AccountListDialog) {
            weakReference = new WeakReference<>((AccountListDialog) mContext);
        }

        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.component_bank_row, parent, false);
        return new BankViewHolder(v, mContext, paymentOptions);
    }

    @Override
    public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {
        setDataToViews(holder);
    }

    @Override
    public int getItemCount() {
        return paymentOptions.size();
    }

    private void setDataToViews(BankViewHolder holder) {
        // Reads the holder's adapter position rather than the position argument.
        int position = holder.getAdapterPosition();
        PaymentOption paymentOption = paymentOptions.get(position);
        // Masks all but the last four characters, e.g. "1234567890123456" becomes "****3456";
        // card_no must have at least four characters, or substring throws.
        int len = paymentOption.getCard_no().length();
        String accountNo = "****" + paymentOption.getCard_no().substring(len - 4);
        holder.tvBankName.setText(paymentOption.getNickname());
        holder.tvAccount.setText(accountNo);
    }

    public static class BankViewHolder extends RecyclerView.ViewHolder {
        TextView tvBankName;
        TextView tvAccount;
        ImageView ivDelete;

        public BankViewHolder(@NonNull View itemView, Context context, ArrayList<PaymentOption> paymentOptions) {
            super(itemView);

            // The background circle is 8% of the screen width and the front icon half of that,
            // e.g. 1080 pixels gives 86 and 43.
            int screenWidth = Utils.getScreenWidth(context);
            ImageView ivFront = itemView.findViewById(R.id.iv_front_component_bank_row);
            ImageView ivBack = itemView.findViewById(R.id.iv_bg_circle_component_bank_row);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivBack.getLayoutParams();
            double imgW = screenWidth * 0.08;
            layoutParams.width = (int) imgW;
            double adW = imgW/2;
            ((ConstraintLayout.LayoutParams) ivFront.getLayoutParams()).width = (int) adW;

            tvBankName = itemView.findViewById(R.id.tv_bank_name_component_bank_row);
            tvAccount = itemView.findViewById(R.id.tv_account_component_bank_row);
            ivDelete = itemView.findViewById(R.id.iv_delete_component_bank_row);

            // Ignores taps when the holder has no adapter position (-1) or the dialog has been
            // garbage-collected. Otherwise it wraps the tapped option in PayDetails with addBank
            // set and hands it to removeAccount. The list is the adapter's own list, so the index
            // matches the bound row.
            ivDelete.setOnClickListener(view -> {
                if (getAdapterPosition() !=-1 && weakReference.get() != null) {
                    PayDetails payDetails = new PayDetails();
                    payDetails.setPaymentOption(paymentOptions.get(getAdapterPosition()));
                    payDetails.setAddBank(true);
                    weakReference.get().removeAccount(payDetails);
                }
            });
        }
    }
}
