/*
 * Shows a list of Subscription records as RecyclerView rows, each with a status dot, a
 * "#"-prefixed ID, the descriptor, a formatted amount and a recurrence label. onCreateViewHolder
 * inflates the row layout, and SubscriptionViewHolder caches its five TextViews. onBindViewHolder
 * passes each holder to setDataToViews, which fills it from the item at that position and sets a
 * click that opens the payment detail screen. The backing list is shared by reference through the
 * getter and setter.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity;
import lk.bhasha.helakuru.helapay.activity.HelaPayPaymentDetailActivity;
import lk.bhasha.helakuru.helapay.model.Subscription;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.helapay.view_model.HelaPayViewModel;

public class SubscriptionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * May be null, in which case getItemCount reports no rows and nothing is bound.
     */
    private ArrayList<Subscription> subscriptionList;
    private HelaPayViewModel helaPayViewModel;

    public SubscriptionHistoryAdapter(Context context, ArrayList<Subscription> subscriptionList, HelaPayViewModel helaPayViewModel) {
        this.mContext = context;
        this.subscriptionList = subscriptionList;
        this.helaPayViewModel = helaPayViewModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_subscription_item, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubscriptionViewHolder) setDataToViews((SubscriptionViewHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        return subscriptionList != null ? subscriptionList.size() : 0;
    }
    
    
    private void setDataToViews(@NonNull SubscriptionViewHolder holder, int position) {
        Subscription subscription = subscriptionList.get(position);

        // Status 1 gets the success drawable; every other value gets the decline drawable.
        Drawable drawable = subscription.getSubscriptionStatus() == 1
                ? ContextCompat.getDrawable(mContext, R.drawable.success_status)
                : ContextCompat.getDrawable(mContext, R.drawable.decline_status);

        holder.tvCircularIndicator.setBackground(drawable);

        String hashId = "#" + subscription.getSubscriptionID();
        holder.tvSubId.setText(hashId);
        holder.tvBrand.setText(subscription.getDescriptor());

        // The pattern plus the forced two fraction digits gives grouped amounts with exactly two
        // decimals: 1234.5 becomes "1,234.50" and 1234567.891 becomes "1,234,567.89". The result
        // is then placed into the label_amount format string.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        holder.tvAmount.setText(String.format(mContext.getString(R.string.label_amount), decimalFormat.format(subscription.getAmount())));

        // Only status 0 is struck through, so a status such as 2 shows the decline dot with an
        // unstruck amount. The else branch clears the flag because holders are recycled and would
        // otherwise keep a previous row's strike-through.
        if (subscription.getSubscriptionStatus() == 0)
            holder.tvAmount.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        else holder.tvAmount.setPaintFlags(0);

        String recurrence = AppHandler.getRecurrenceTextByCode(subscription.getRecurrence());
        holder.tvSubPeriod.setText(recurrence);

        // The lambda captures this row's Subscription, so rebinding a recycled holder replaces the
        // listener with one for the new item.
        holder.itemView.setOnClickListener(view -> openPaymentDetailsActivity(subscription));
    }
    
    private void openPaymentDetailsActivity(Subscription subscription) {
        HelaPayMainActivity activity = mContext instanceof HelaPayMainActivity ? (HelaPayMainActivity) mContext : null;
        boolean isTransition = activity != null;

        Intent intent = new Intent(mContext, HelaPayPaymentDetailActivity.class);
        // Any Context that is not a HelaPayMainActivity still starts the screen, but sends no
        // module_color extra and uses no custom transition.
        intent.putExtra("payment_object", subscription);
        if (isTransition) {
            intent.putExtra("module_color", activity.getModuleColor());
        }
        mContext.startActivity(intent);

        // overridePendingTransition applies to the activity start just made, which is why it
        // follows startActivity.
        if (isTransition) {
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

        // flag that the detail view is open
        if (helaPayViewModel != null) {
            helaPayViewModel.setOpenDetailView(true);
        }
    }

    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvCircularIndicator;
        private final TextView tvSubId;
        private final TextView tvBrand;
        private final TextView tvAmount;
        private final TextView tvSubPeriod;

        public SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCircularIndicator = itemView.findViewById(R.id.tv_status_indicator_payment_history_item);
            tvSubId = itemView.findViewById(R.id.tv_subscription_id);
            tvBrand = itemView.findViewById(R.id.tv_brand_payment_history_item);
            tvAmount = itemView.findViewById(R.id.tv_amount_payment_history_item);
            tvSubPeriod = itemView.findViewById(R.id.tv_sub_period);
        }
    }

    public ArrayList<Subscription> getSubscriptionList() {
        return subscriptionList;
    }

    /**
     * Only swaps the reference, so the caller has to notify the adapter afterwards for the rows to
     * redraw.
     */
    public void setSubscriptionList(ArrayList<Subscription> subscriptionList) {
        this.subscriptionList = subscriptionList;
    }
}
