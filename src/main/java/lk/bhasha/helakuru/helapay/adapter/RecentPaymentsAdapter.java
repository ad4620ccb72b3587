/*
 * Feeds a RecyclerView that mixes several kinds of row from one list of RecentPayment entries.
 * Each entry's view type code picks a layout and holder, so the list alone decides where the top
 * header, section titles, messages, progress row and payment rows appear. Only payment rows are
 * filled on a full bind. The other holders set themselves up in their constructors, and later
 * changes reach section titles and the add-bank message through partial binds that carry an
 * Integer or Boolean payload. Holders size themselves as fractions of screen width or display
 * content height, and several cast the context to AppCompatActivity, so the adapter needs an
 * activity context.
 */
package lk.bhasha.helakuru.helapay.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity;
import lk.bhasha.helakuru.helapay.activity.HelaPayPaymentDetailActivity;
import lk.bhasha.helakuru.helapay.activity.HelaPayScanActivity;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.helapay.util.HelapayDialogView;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

public class RecentPaymentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-side row codes, which are separate from the codes RecentPayment.getViewType returns;
     * getItemViewType translates between them, for example model code 5 becomes
     * MESSAGE_VIEW_ADD_BANK (4).
     */
    private static final int HEADER_TITLE = 1;
    private static final int PAYMENT_DETAIL_ITEM = 2;
    private static final int HEADER_VIEW = 3;
    private static final int MESSAGE_VIEW_ADD_BANK = 4;
    private static final int PROGRESS_VIEW = 5;
    private static final int MESSAGE_VIEW = 6;
    /**
     * Static, so every instance shares it and the latest constructor or updateQyAccessPath call
     * wins; TopHeaderViewHolder reads it at click time as the "qr_scan_path" extra.
     */
    protected static String accessPath;
    private final Context mContext;
    private final AdapterView.OnItemSelectedListener listener;
    private final Module module;
    /**
     * Kept by reference; getItemCount and getItemViewType read it live, so a caller that changes
     * the list must follow with the matching notify call.
     */
    private final ArrayList<RecentPayment> recentPayments;
    /**
     * One formatter reused for every payment row: abbreviated month, day and 24-hour time, with
     * English month names whatever the device locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm", Locale.US);

    /**
     * Chooses the add-bank message height, 35% of display content height when zero and 25%
     * otherwise; it is read only when that holder is created or rebound with an Integer payload,
     * so calling the setter alone does not resize an existing row.
     */
    private int historyDataSize;

    public RecentPaymentsAdapter(ArrayList<RecentPayment> recentPayments, Context context, AdapterView.OnItemSelectedListener listener,
                                 Module module, String accessPath) {
        this.recentPayments = recentPayments;
        this.mContext = context;
        this.listener = listener;
        this.module = module;
        RecentPaymentsAdapter.accessPath = accessPath;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chosen by the codes from getItemViewType; any code not matched here, PROGRESS_VIEW
        // included, gets the progress layout.
        if (viewType == PAYMENT_DETAIL_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_payment_history_item, parent, false);
            return new PaymentDetailsViewHolder(view);
        }

        if (viewType == HEADER_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_payment_header_title, parent, false);
            return new HeaderTitleViewHolder(view, mContext, listener);
        }

        if (viewType == HEADER_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_hela_pay_header_view, parent, false);
            return new TopHeaderViewHolder(view, mContext, module);
        }

        if (viewType == MESSAGE_VIEW_ADD_BANK) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_add_account_msg_item, parent, false);
            return new MessageAddBankViewHolder(view, mContext, module, historyDataSize);
        }

        if (viewType == MESSAGE_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_msg_item, parent, false);
            return new MessageViewHolder(view, mContext);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.component_progress_view, parent, false);
            return new ProgressViewHolder(view, mContext);
        }
    }

    /**
     * A full bind fills only payment rows; every other holder keeps what its constructor set, so a
     * full rebind does not refresh titles, padding or heights.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentDetailsViewHolder) {
            PaymentDetailsViewHolder paymentDetailsViewHolder = ((PaymentDetailsViewHolder) holder);
            setDataToViews(paymentDetailsViewHolder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            if (payloads.get(0) instanceof Integer) {
                int tag = (int) payloads.get(0);
                if (holder instanceof HeaderTitleViewHolder) {
                    HeaderTitleViewHolder headerTitleViewHolder = (HeaderTitleViewHolder) holder;
                    headerTitleViewHolder.tvTitle.setText(getStatusLabel(tag));
                    return;
                } else if (holder instanceof MessageAddBankViewHolder) {
                    MessageAddBankViewHolder messageAddBankViewHolder = (MessageAddBankViewHolder) holder;
                    messageAddBankViewHolder.adjustViewHeight(mContext, historyDataSize);
                    return;
                }
            } else if (payloads.get(0) instanceof Boolean) {
                boolean isBottomPaddingNeeded = (boolean) payloads.get(0);
                if (holder instanceof HeaderTitleViewHolder) {
                    HeaderTitleViewHolder headerTitleViewHolder = (HeaderTitleViewHolder) holder;
                    headerTitleViewHolder.adjustBottomPadding(isBottomPaddingNeeded, mContext);
                    return;
                }
            }
        }
        // RecyclerView's default here calls the two-argument onBindViewHolder, so unhandled
        // payloads get a full bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return recentPayments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Model codes 0, 1, 3, 5 and 6 have their own rows; any other code, for example 2 or 4,
        // shows the progress row.
        RecentPayment recentPayment = recentPayments.get(position);
        if (recentPayment.getViewType() == 0) {
            return PAYMENT_DETAIL_ITEM;
        } else if (recentPayment.getViewType() == 1) {
            return HEADER_TITLE;
        } else if (recentPayment.getViewType() == 3) {
            return HEADER_VIEW;
        } else if (recentPayment.getViewType() == 5) {
            return MESSAGE_VIEW_ADD_BANK;
        } else if (recentPayment.getViewType() == 6) {
            return MESSAGE_VIEW;
        } else {
            return PROGRESS_VIEW;
        }
    }

    /**
     * Tags follow the same status codes as setDataToViews: 2 gives the recent-payment label, 4 the
     * declined label and 1 the plain recent label; any other value, for example 3, gives the
     * refunded label.
     */
    private String getStatusLabel(int tag) {
        if (tag == 2) {
            return mContext.getString(R.string.tv_label_recent_payment);
        } else if (tag == 4) {
            return mContext.getString(R.string.tv_label_declined_payments);
        } else if (tag == 1) {
            return mContext.getString(R.string.tv_label_recent);
        } else {
            return mContext.getString(R.string.tv_label_refunded_payments);
        }
    }

    private void setDataToViews(PaymentDetailsViewHolder holder) {
        // Reads the entry at the holder's current adapter position, not at the position passed to
        // onBindViewHolder.
        RecentPayment recentPayment = recentPayments.get(holder.getAdapterPosition());
        Drawable background;
        // Status 2 gets the success drawable and 4 the decline drawable; any other status, for
        // example 3, falls to the refund drawable.
        if (recentPayment.getStatus() == 2) {
            background = ContextCompat.getDrawable(mContext, R.drawable.success_status);
        } else if (recentPayment.getStatus() == 4) {
            background = ContextCompat.getDrawable(mContext, R.drawable.decline_status);
        } else {
            background = ContextCompat.getDrawable(mContext, R.drawable.refund_status);
        }

        holder.tvCircularIndicator.setBackground(background);

        // The stored date-time is taken as epoch milliseconds, which is what the Date constructor
        // expects.
        Date resultDate = new Date(recentPayment.getDateTime());
        holder.tvDate.setText(sdf.format(resultDate));
        holder.tvBrand.setText(recentPayment.getDescriptor());

        // A fixed two fraction digits with three-digit grouping, so 1234.5 shows as "1,234.50" and
        // 7 as "7.00" before being placed into the label_amount format string.
        DecimalFormat formatter = new DecimalFormat("#,###,###.##");
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        holder.tvAmount.setText(String.format(mContext.getString(R.string.label_amount), formatter.format(recentPayment.getAmount())));

        // Replaced on every bind and bound to this entry, so a recycled row never opens the
        // payment it showed before.
        holder.itemView.setOnClickListener(v -> openPaymentDetailsActivity(recentPayment));
    }

    /**
     * The payment goes as the "payment_object" extra. The module colour and the custom transition
     * are added only when the context is HelaPayMainActivity; any other context gets a plain
     * start.
     */
    private void openPaymentDetailsActivity(RecentPayment recentPayment) {
        HelaPayMainActivity mainActivity = null;
        if (mContext instanceof HelaPayMainActivity) {
            mainActivity = (HelaPayMainActivity) mContext;
        }
        boolean isNavigate = mainActivity != null;

        Intent i = new Intent(mContext, HelaPayPaymentDetailActivity.class);
        i.putExtra("payment_object", recentPayment);
        if (isNavigate) {
            i.putExtra("module_color", mainActivity.getModuleColor());
        }
        mContext.startActivity(i);
        if (isNavigate) {
            mainActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * Changes the shared static path without a notify call; existing headers still pick it up
     * because the scan tile reads the field at click time.
     */
    public void updateQyAccessPath(String accessPath) {
        RecentPaymentsAdapter.accessPath = accessPath;
    }

    /**
     * Set it before the add-bank row is created or rebound with an Integer payload, since only
     * then is the value read.
     */
    public void setHistoryDataSize(int historyDataSize) {
        this.historyDataSize = historyDataSize;
    }

    /**
     * Holds the four text views that setDataToViews fills on each bind.
     */
    public static class PaymentDetailsViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvCircularIndicator;
        private final TextView tvDate;
        private final TextView tvBrand;
        private final TextView tvAmount;

        public PaymentDetailsViewHolder(View itemView) {
            super(itemView);
            tvCircularIndicator = itemView.findViewById(R.id.tv_status_indicator_payment_history_item);
            tvDate = itemView.findViewById(R.id.tv_subscription_id);
            tvBrand = itemView.findViewById(R.id.tv_brand_payment_history_item);
            tvAmount = itemView.findViewById(R.id.tv_amount_payment_history_item);
        }
    }

    /**
     * Section title row with a status spinner; title text and bottom padding change only through
     * payload binds.
     */
    public static class HeaderTitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        /**
         * Holds the same view the base class stores as itemView.
         */
        View itemView;

        public HeaderTitleViewHolder(View itemView, Context mContext, AdapterView.OnItemSelectedListener listener) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_top_payment_history_header);
            this.itemView = itemView;
            Spinner spinner = itemView.findViewById(R.id.spinner_payment_history_header);
            SpinnerAdapter dropDownAdapter = new SpinnerAdapter(mContext, R.layout.component_status_drop_down_item, new String[]{}, false, false);
            // 20% of screen width, for example 1080 px gives 216 px.
            spinner.setDropDownWidth((int) (Utils.getScreenWidth(mContext) * 0.2));
            // Spinner height is zero until the first layout pass, so the offset waits for it and
            // then adds that height once, making the list open below the spinner instead of over
            // it. The listener then removes itself so the height is not added again on each later
            // layout.
            spinner.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            spinner.setDropDownVerticalOffset(spinner.getDropDownVerticalOffset() + spinner.getHeight());
                            spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            spinner.setAdapter(dropDownAdapter);
            spinner.setSelection(1);
            // Choices go to the listener passed to the adapter; the adapter itself does not react
            // to the selection.
            spinner.setOnItemSelectedListener(listener);

            // Row height is 8% of display content height, for example 2000 px gives 160 px; the
            // cast fails for a context that is not an AppCompatActivity.
            int displayHeight = AppHandler.getDisplayContentHeight((AppCompatActivity) mContext);
            itemView.getLayoutParams().height = (int) (displayHeight * 0.08);
        }

        /**
         * True sets bottom padding to 10% of display content height, for example 2000 px gives 200
         * px, and false sets it to 0; all other padding is reset to 0 either way.
         */
        private void adjustBottomPadding(boolean isNeeded, Context context) {
            int displayHeight = AppHandler.getDisplayContentHeight((AppCompatActivity) context);
            itemView.setPadding(0, 0, 0, isNeeded ? (int) (displayHeight * 0.1) : 0);
        }
    }

    /**
     * Top banner tinted by module colour, with three shortcut tiles: scan, reload and bill.
     */
    public static class TopHeaderViewHolder extends RecyclerView.ViewHolder {

        Module module;

        public TopHeaderViewHolder(View itemView, Context mContext, Module module) {
            super(itemView);
            this.module = module;
            View bgReloadView = itemView.findViewById(R.id.view_bg_reload_activity_hela_pay_main);
            View bgBillView = itemView.findViewById(R.id.view_bg_bill_activity_hela_pay_main);
            View bgOnlineView = itemView.findViewById(R.id.view_bg_online_activity_hela_pay_main);
            View topView = itemView.findViewById(R.id.view_top_activity_hela_pay_main);

            if (module != null) {
                // Color.parseColor throws IllegalArgumentException if the module's colour string
                // cannot be parsed; a null module uses the default QR colour.
                topView.setBackgroundColor(Color.parseColor(module.getColor()));
            } else {
                topView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.qr_module_primary_color));
            }

            ImageView ivReload = itemView.findViewById(R.id.iv_reload_front_icon__activity_hela_pay_main);
            ImageView ivBill = itemView.findViewById(R.id.iv_bill_front_icon__activity_hela_pay_main);
            ImageView ivOnline = itemView.findViewById(R.id.iv_online_front_icon__activity_hela_pay_main);
            ImageView[] views = new ImageView[]{ivReload, ivBill, ivOnline};

            int screenWidth = Utils.getScreenWidth(mContext);
            // Each tile icon is 7.5% of screen width, for example 1080 px gives 81 px.
            int newWidth = (int) (screenWidth * 0.15 / 2);
            for (ImageView view : views) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                params.width = newWidth;
            }

            int displayHeight = AppHandler.getDisplayContentHeight((AppCompatActivity) mContext);
            ImageView topImageView = itemView.findViewById(R.id.iv_top_activity_hela_pay_main);
            ImageView centerLogoImageView = itemView.findViewById(R.id.iv_center_logo_activity_hela_pay_main);

            // adjust image width
            ConstraintLayout.LayoutParams ivTopLayoutParams = (ConstraintLayout.LayoutParams) topImageView.getLayoutParams();
            // Sizes come from display height, not width; with 2000 px the top image is 900 px
            // wide, the logo 560 px and the header 1300 px tall.
            ivTopLayoutParams.width = (int) (displayHeight * 0.45);

            ConstraintLayout.LayoutParams ivCenterLogoLayoutParams = (ConstraintLayout.LayoutParams) centerLogoImageView.getLayoutParams();
            ivCenterLogoLayoutParams.width = (int) (displayHeight * 0.28);

            itemView.getLayoutParams().height = (int) (displayHeight * 0.65);

            // Only the scan tile checks for a bank account first; reload and bill open without
            // checking.
            bgOnlineView.setOnClickListener(view -> openScanActivity(mContext));

            bgReloadView.setOnClickListener(view -> openReloadActivity(mContext));

            bgBillView.setOnClickListener(view -> openBillActivity(mContext));
        }

        /**
         * Shown in place of the scanner when there is no bank account; auto-cancel is off, so
         * touching outside does not close it.
         */
        private void showAccountAddDialog(Context context) {
            HelapayDialogView dialogView = new HelapayDialogView.HelapayDialogBuilder(context)
                    .setTitle(context.getString(R.string.add_account_dialog_title))
                    .setDescription(context.getString(R.string.add_account_dialog_description))
                    .setAutoCancel(false)
                    .setNegativeButton("Later")
                    .setPositiveButton("Connect")
                    .setTheme(-1)
                    .build();

            dialogView.addNegativeLister(() -> {

            }).addPositiveLister(() -> {

            }).showDialog();
        }

        /**
         * Starts nothing when the context is not an Activity. The module colour extra is added
         * only for a non-null module, and the path is read from the shared static field.
         */
        private void openScanActivity(Context context) {
            if (!AppUtil.hasBankAccount(context)) {
                showAccountAddDialog(context);
                return;
            }
            Intent i = new Intent(context, HelaPayScanActivity.class);
            if (module != null) {
                i.putExtra("module_color", module.getColor());
            }
            i.putExtra("qr_scan_path", accessPath);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        }

        /**
         * Reload and bill both open DashboardActivity with "from_hela_pay", and differ only in
         * which open flag is set.
         */
        private void openReloadActivity(Context context) {
            Intent i = new Intent(context, DashboardActivity.class);
            i.putExtra("from_hela_pay", true);
            i.putExtra("open_reload", true);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        }

        private void openBillActivity(Context context) {
            Intent i = new Intent(context, DashboardActivity.class);
            i.putExtra("from_hela_pay", true);
            i.putExtra("open_bill", true);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        }
    }

    /**
     * Connect-bank message whose button is styled and sized in code, 70% of screen width.
     */
    public static class MessageAddBankViewHolder extends RecyclerView.ViewHolder {

        public MessageAddBankViewHolder(View itemView, Context mContext, Module module, int historyDataSize) {
            super(itemView);
            View addAccountView = itemView.findViewById(R.id.btn_add_account_msg_item);
            ImageView ivIcon = addAccountView.findViewById(R.id.iv_finger_print_custom_button);
            ivIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.add_account));
            // Padding and the label margin below are raw pixels, while setTextSize(15) is in sp.
            ivIcon.setPadding(10, 10, 10, 10);
            TextView tvLabel = addAccountView.findViewById(R.id.tv_btn_label_custom_button);
            tvLabel.setTextSize(15);
            tvLabel.setTypeface(ResourcesCompat.getFont(mContext, R.font.bindumathi));
            tvLabel.setText(mContext.getString(R.string.label_connect_bank));

            ivIcon.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) addAccountView.getLayoutParams();
            int screenWidth = Utils.getScreenWidth(mContext);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvLabel.getLayoutParams();
            params.setMarginStart(20);
            layoutParams.width = (int) (screenWidth * 0.7);

            adjustViewHeight(mContext, historyDataSize);
            // With a bank account and a HelaPayMainActivity context, the bank list dialog opens;
            // otherwise the add-account screen is opened through HelaPayMainActivity.
            addAccountView.setOnClickListener(v -> {
                if (AppUtil.hasBankAccount(mContext) && mContext instanceof HelaPayMainActivity) {
                    ((HelaPayMainActivity) mContext).openBankListDialog();
                } else {
                    ((HelaPayMainActivity) mContext).openAddAccountActivity();
                }
            });
        }

        /**
         * 35% of display content height with no history and 25% otherwise, so 2000 px gives 700 px
         * or 500 px.
         */
        private void adjustViewHeight(Context context, int historyDataSize) {
            int displayHeight = AppHandler.getDisplayContentHeight((AppCompatActivity) context);
            itemView.getLayoutParams().height = (int) (displayHeight * (historyDataSize == 0 ? 0.35 : 0.25));
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView, Context context) {
            super(itemView);
            int displayHeight = AppHandler.getDisplayContentHeight((AppCompatActivity) context);
            // A fixed 35% of display content height, for example 700 px for 2000 px.
            itemView.getLayoutParams().height = (int) (displayHeight * 0.35);
        }
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(View itemView, Context context) {
            super(itemView);
            int displayHeight = AppHandler.getDisplayContentHeight((AppCompatActivity) context);
            // A fixed 20% of display content height, for example 400 px for 2000 px.
            itemView.getLayoutParams().height = (int) (displayHeight * 0.2);
        }
    }
}
