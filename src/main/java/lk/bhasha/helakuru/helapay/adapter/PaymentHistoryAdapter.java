/*
 * Lists recent payments in a RecyclerView. Each row shows a status colour, a formatted date, the
 * merchant descriptor and the amount, with the amount struck through for status 3 or 4. Tapping a
 * row opens HelaPayPaymentDetailActivity with the payment as an extra. When hosted by
 * HelaPayMainActivity it also passes the module colour and a slide transition, and it tells the
 * view model that a detail view was opened. The payment list can be swapped through
 * setRecentPayments, and the static accessPath is shared by every instance.
 */
package lk.bhasha.helakuru.helapay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity;
import lk.bhasha.helakuru.helapay.activity.HelaPayPaymentDetailActivity;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.helapay.view_model.HelaPayViewModel;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so updateQyAccessPath on any instance changes it for all.
     */
    protected static String accessPath;

    private ArrayList<RecentPayment> recentPayments;
    private final Context mContext;
    private int historyDataSize;

    /**
     * Abbreviated month, two-digit day and 24-hour time, with US month names whatever the device
     * language.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
    private HelaPayViewModel helaPayViewModel;

    public PaymentHistoryAdapter(ArrayList<RecentPayment> recentPayments, Context mContext, HelaPayViewModel helaPayViewModel) {
        this.recentPayments = recentPayments;
        this.mContext = mContext;
        this.helaPayViewModel = helaPayViewModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.component_payment_history_item, parent, false);
        return new PaymentDetailsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentDetailsViewHolder) {
            setDataToViews((PaymentDetailsViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return recentPayments.size();
    }

    /**
     * Maps 2, 4 and 1 to their labels; every other value, including 3, gets the refunded label.
     */
    private String getStatusLabel(int status) {
        if (status == 2) {
            return mContext.getString(R.string.tv_label_recent_payment);
        } else if (status == 4) {
            return mContext.getString(R.string.tv_label_declined_payments);
        } else if (status == 1) {
            return mContext.getString(R.string.tv_label_recent);
        } else {
            return mContext.getString(R.string.tv_label_refunded_payments);
        }
    }

    private void setDataToViews(PaymentDetailsViewHolder holder, int position) {
        RecentPayment recentPayment = recentPayments.get(position);
        // Status 2 gets the success drawable, 4 the decline drawable, and every other value the
        // refund drawable.
        Drawable drawable = recentPayment.getStatus() == 2 ?
                ContextCompat.getDrawable(mContext, R.drawable.success_status)
                : recentPayment.getStatus() == 4 ? ContextCompat.getDrawable(mContext, R.drawable.decline_status)
                : ContextCompat.getDrawable(mContext, R.drawable.refund_status);

        holder.tvCircularIndicator.setBackground(drawable);
        // getDateTime is used as milliseconds since the epoch, the unit that Date(long) expects.
        Date date = new Date(recentPayment.getDateTime());

        holder.tvDate.setText(sdf.format(date));

        holder.tvBrand.setText(recentPayment.getDescriptor());

        // Always two fraction digits, with grouping, e.g. 1234.5 is shown as 1,234.50 inside the
        // label_amount format.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        holder.tvAmount.setText(String.format(mContext.getString(R.string.label_amount), decimalFormat.format(recentPayment.getAmount())));

        // The flags are reset to 0 otherwise, because a recycled holder may still carry the
        // strike-through.
        if (recentPayment.getStatus() == 3
                || recentPayment.getStatus() == 4) {
            holder.tvAmount.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tvAmount.setPaintFlags(0);
        }

        holder.itemView.setOnClickListener(view -> openPaymentDetailsActivity(recentPayment));
    }

    private void openPaymentDetailsActivity(RecentPayment recentPayment) {
        // Only a HelaPayMainActivity host supplies the module colour and the custom transition;
        // any other context just starts the detail screen.
        HelaPayMainActivity activity = mContext instanceof HelaPayMainActivity ?
                (HelaPayMainActivity) mContext : null;
        boolean animationReq = activity != null;

        Intent intent = new Intent(mContext, HelaPayPaymentDetailActivity.class);
        intent.putExtra("payment_object", recentPayment);

        if (animationReq) {
            intent.putExtra("module_color", activity.getModuleColor());
        }

        mContext.startActivity(intent);

        if (animationReq) {
            // overridePendingTransition is called right after startActivity so that it applies to
            // that launch.
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

        // The view model is optional; when present it is told that a detail view is open.
        if (helaPayViewModel != null) {
            helaPayViewModel.setOpenDetailView(true);
        }
    }


    public static class PaymentDetailsViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCircularIndicator;
        private final TextView tvDate;
        private final TextView tvBrand;
        private final TextView tvAmount;

        public PaymentDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCircularIndicator = itemView.findViewById(R.id.tv_status_indicator_payment_history_item);
            tvDate = itemView.findViewById(R.id.tv_subscription_id);
            tvBrand = itemView.findViewById(R.id.tv_brand_payment_history_item);
            tvAmount = itemView.findViewById(R.id.tv_amount_payment_history_item);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            // The context must be an AppCompatActivity; the row height is 35% of the display
            // content height, e.g. 700 for 2000.
            int contentHeight = AppHandler.getDisplayContentHeight((AppCompatActivity) context);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = (int) (contentHeight * 0.35);
        }
    }

    public void updateQyAccessPath(String accessPath) {
        PaymentHistoryAdapter.accessPath = accessPath;
    }

    public void setHistoryDataSize(int historyDataSize) {
        this.historyDataSize = historyDataSize;
    }

    public ArrayList<RecentPayment> getRecentPayments() {
        return recentPayments;
    }

    /**
     * Only swaps the list reference; the rows change once the caller notifies the adapter.
     */
    public void setRecentPayments(ArrayList<RecentPayment> recentPayments) {
        this.recentPayments = recentPayments;
    }
}
