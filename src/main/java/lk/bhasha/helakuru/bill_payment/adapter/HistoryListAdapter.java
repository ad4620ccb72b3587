/*
 * Shows bill payment history records as RecyclerView rows with the account, amount, fee, date and
 * a status line. Each status known to PayBillsConstant gets its own message and a success or fail
 * colour. That colour is applied to the status text and, through setDrawableColor, to the drawable
 * of the status image. Records still in the initiated status are bound but hidden. Tapping a row
 * passes its record to the listener set through setListener, and any exception during binding is
 * caught and printed, so a bad record does not stop the other rows from binding.
 */
package lk.bhasha.helakuru.bill_payment.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.bill_payment.R;
import lk.bhasha.helakuru.bill_payment.config.PayBillsConstant;
import lk.bhasha.helakuru.bill_payment.db.PayHistoryEntity;
import lk.bhasha.helakuru.bill_payment.listeners.ListItemClickListener;
import lk.bhasha.sdk.util.TimeFormatter;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.HistoryListViewHolder> {

    private final Context context;
    private final List<PayHistoryEntity> data;

    /**
     * Not set by the constructor; call setListener before rows can be tapped, because the click
     * handler calls it directly.
     */
    private ListItemClickListener<PayHistoryEntity> listener;

    public void setListener(ListItemClickListener<PayHistoryEntity> listener) {
        this.listener = listener;
    }

    public HistoryListAdapter(Context context, List<PayHistoryEntity> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public HistoryListAdapter.HistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_history_list_item, parent, false);
        return new HistoryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryListAdapter.HistoryListViewHolder holder, int position) {
        try {
            PayHistoryEntity history = data.get(position);
            holder.tvAccountNumber.setText(history.getAccountNUmber());
            // The amount is formatted with two decimals in the device locale; for example, 1500.5
            // becomes "Rs. 1500.50" where the locale uses a dot as the decimal separator.
            String formattedAmount = "Rs. " + String.format(Locale.getDefault(), "%.2f", history.getAmount());
            holder.tvAmount.setText(formattedAmount);
            // %d requires getBillFee to return an integral type; for example, a fee of 30 shows as
            // "+Fee : Rs. 30".
            String fees = "+Fee : " + "Rs. " + String.format(Locale.getDefault(), "%d", history.getBillFee());
            holder.tvBillName.setText(history.getBillName());
            holder.tvFees.setText(fees);
            String datetime = history.getTimestamp();
            // The timestamp is a string of epoch milliseconds, and a null or empty value leaves
            // the date view unchanged. A non-numeric value makes parseLong throw, and the outer
            // catch then skips the rest of the binding for this row.
            if (datetime != null && !datetime.equals("")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.parseLong(datetime));
                holder.tvBillDate.setText(TimeFormatter.getFormattedDate("MMM d HH:mm", cal.getTime(), Locale.US));
            }

            // The status image's own drawable is mutated so its state is not shared, then recoloured in place.
            Drawable backGround = holder.ivImage.getDrawable() != null ? holder.ivImage.getDrawable().mutate() : null;
            // The image is made visible again because the unknown-status branch below hides it,
            // and rows are reused.
            holder.ivImage.setVisibility(View.VISIBLE);

            // status codes: 3 success, 4 bill payment failed, 2 payment failed, 5 failed and refunded
            if (history.getStatus() == PayBillsConstant.STATUS_BILL_PAY_SUCCESS) {
                // Only success uses the success colour; the three failure statuses share the fail
                // colour and differ only in their message.
                holder.tvBillStatus.setText(R.string.bill_payment_success);
                holder.tvBillStatus.setTextColor(ContextCompat.getColor(context, R.color.color_success));
                setDrawableColor(backGround,R.color.color_success);
            } else if(history.getStatus() == PayBillsConstant.STATUS_BILL_PAY_FAILED) {
                holder.tvBillStatus.setText(R.string.bill_pay_failed_message);
                holder.tvBillStatus.setTextColor(ContextCompat.getColor(context, R.color.color_fail));
                setDrawableColor(backGround,R.color.color_fail);
            } else if (history.getStatus() == PayBillsConstant.STATUS_PAYMENT_FAILED) {
                holder.tvBillStatus.setText(R.string.payment_failed_message);
                holder.tvBillStatus.setTextColor(ContextCompat.getColor(context, R.color.color_fail));
                setDrawableColor(backGround,R.color.color_fail);
            } else if (history.getStatus() == PayBillsConstant.STATUS_BILL_PAY_FAILED_AND_REFUNDED) {
                holder.tvBillStatus.setText(R.string.bill_pay_failed_and_refunded_message);
                holder.tvBillStatus.setTextColor(ContextCompat.getColor(context, R.color.color_fail));
                setDrawableColor(backGround,R.color.color_fail);
            } else {
                // Any other status, including initiated, clears the message and hides the image
                // while keeping its space in the layout.
                holder.tvBillStatus.setText("");
                holder.ivImage.setVisibility(View.INVISIBLE);
            }

            // Initiated records are set to GONE rather than removed from the data, so getItemCount
            // still counts them.
            holder.itemView.setVisibility(data.get(position).getStatus() == PayBillsConstant.STATUS_INITIATED ? View.GONE : View.VISIBLE);

            // The lambda captures this row's record, so a tap reports the record that was bound
            // last.
            holder.itemView.setOnClickListener(v -> {
                listener.onClickListItem(history);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Recolours the drawable in place when it is a ShapeDrawable, GradientDrawable or
     * ColorDrawable, the three types handled here that expose a fill colour; null or any other
     * drawable type is left as it is. The color argument is a colour resource id, which is
     * resolved through the context.
     */
    private void setDrawableColor(Drawable background,int color) {
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(ContextCompat.getColor(context, color));
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(ContextCompat.getColor(context, color));
        } else if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(ContextCompat.getColor(context, color));
        }
    }

    /**
     * Looks up each row's views once when the row is created, so later bindings reuse them.
     */
    static class HistoryListViewHolder extends RecyclerView.ViewHolder {

        TextView tvAccountNumber;
        TextView tvAmount;
        TextView tvBillName;
        TextView tvBillDate;
        TextView tvBillStatus;
        TextView tvFees;
        ImageView ivImage;

        public HistoryListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAccountNumber = itemView.findViewById(R.id.txt_accountnumber_paybill_history_row);
            tvAmount = itemView.findViewById(R.id.txt_amount_paybill_history_row);
            tvBillName = itemView.findViewById(R.id.txt_bill_name_paybill_history_row);
            tvBillDate = itemView.findViewById(R.id.txt_date_paybill_history_row);
            tvBillStatus = itemView.findViewById(R.id.txt_ref_history_row);
            tvFees = itemView.findViewById(R.id.txt_free_paybill_history_row);
            ivImage = itemView.findViewById(R.id.img_status_paybill_history);
        }
    }
}
